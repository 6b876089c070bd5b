/*
 * Describes one slice of a file task's transfer, keyed by fileTaskId and sliceNumber, with a
 * mutable status and error fields and a byte offset derived from the slice size.
 */
package app.cloud.db;

import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;

public final class CloudSliceFile {
    public long fileTaskId;
    public long sliceSize;
    public long chunkSize;
    public int sliceNumber;
    /**
     * New slices start in the INIT status with no error, so a freshly built batch needs no extra
     * setup before insertion.
     */
    public int status = CloudSliceStatus.INIT.getStatus();
    public int errorCode = 0;
    public String errorMsg = "";

    public CloudSliceFile(long fileTaskId, long sliceSize, int sliceNumber, long chunkSize) {
        this.fileTaskId = fileTaskId;
        this.sliceSize = sliceSize;
        this.sliceNumber = sliceNumber;
        this.chunkSize = chunkSize;
    }

    /**
     * Slice numbers count from 1, and every earlier slice is assumed to hold sliceSize bytes;
     * sliceSize 1048576 and sliceNumber 3 give 1048576 * 2 = 2097152. The product is computed in
     * long because sliceSize is long.
     */
    public long getLastSliceOffset() {
        return sliceSize * (sliceNumber - 1);
    }

    /**
     * Leaves out errorCode and errorMsg, so log lines stay short when only progress matters.
     */
    public String toShortString() {
        return "CloudSliceFile{" +
                "fileTaskId=" + fileTaskId +
                ", sliceSize=" + sliceSize +
                ", sliceNumber=" + sliceNumber +
                ", chunkSize=" + chunkSize +
                ", status=" + status +
                '}';
    }

    @Override
    public String toString() {
        return "CloudSliceFile{" +
                "fileTaskId=" + fileTaskId +
                ", sliceSize=" + sliceSize +
                ", sliceNumber=" + sliceNumber +
                ", chunkSize=" + chunkSize +
                ", status=" + status +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
