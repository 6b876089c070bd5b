/*
 * Request body for one page of a full recovery. It adds a page number and a batch size to the base
 * recovery request, and its toString prints these two and every inherited field on one log line.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

public class CloudParallelFullRecoveryRequest extends CloudRecoveryRequest {
    /**
     * pageNo and batchSize stay 0 until set, and nothing here checks their range.
     */
    private int batchSize;
    private int pageNo;

    @Override
    public String toString() {
        return "CloudParallelFullRecoveryRequest{" +
                "pageNo=" + pageNo +
                ", batchSize=" + batchSize +
                ", sysVersion=" + sysVersion +
                ", zone='" + zone + '\'' +
                ", fullRecovery=" + fullRecovery +
                ", requestSource='" + requestSource + '\'' +
                ", transparent='" + transparent + '\'' +
                ", recordTypeVersion=" + recordTypeVersion +
                '}';
    }

    public int getBatchSize() {
        return batchSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
