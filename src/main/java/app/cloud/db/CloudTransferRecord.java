/*
 * A plain mutable record of one transfer entry, which the transfer-record DAO and its insert
 * adapter read and write through its public fields. The DAO uses the six-argument constructor to
 * rebuild rows from the table. The empty constructor leaves every field at its default.
 */
package app.cloud.db;

public final class CloudTransferRecord {
    public String key;
    public int transferType;
    public long fileSize;
    /**
     * Stored in the data column, which is the value deleteRecordsOlderThan compares against and
     * updateRecord overwrites.
     */
    public long transferData;
    public int successCount;
    public int failCount;

    public CloudTransferRecord() {
    }

    public CloudTransferRecord(String key, int transferType, long fileSize, long transferData, int successCount, int failCount) {
        this.key = key;
        this.transferType = transferType;
        this.fileSize = fileSize;
        this.transferData = transferData;
        this.successCount = successCount;
        this.failCount = failCount;
    }

    @Override
    public String toString() {
        return "CloudTransferRecordEntity{" +
                "key='" + key + '\'' +
                ", transferType=" + transferType +
                ", fileSize=" + fileSize +
                ", transferData=" + transferData +
                ", successCount=" + successCount +
                ", failCount=" + failCount +
                '}';
    }
}
