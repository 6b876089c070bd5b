/*
 * Declares the storage operations for the slices of a file task: a batch insert of CloudSliceFile
 * rows, a query and delete by task id, updates to one slice's status and error fields by slice
 * number and task id, and a count and clear of every slice.
 */
package app.cloud.db;

import java.util.List;

public interface CloudSliceDao {
    void insertSlices(List<CloudSliceFile> cloudSliceFile);

    int delete(long fileTaskId);

    int updateSliceStatus(int sliceNumber, long fileTaskId, int status);

    List<CloudSliceFile> querySlices(long fileTaskId);

    int updateSlice(int sliceNumber, long fileTaskId, int status, int errorCode);

    int updateSliceState(int sliceNumber, long fileTaskId, int status);

    /**
     * The argument order differs from updateSlice: status comes before errorMsg, and fileTaskId
     * comes before errorCode.
     */
    int updateSliceError(int sliceNumber, int status, String errorMsg, long fileTaskId, int errorCode);

    /**
     * Sets the status of every slice of the task and clears their errors.
     */
    int updateStatusByTaskId(int status, long fileTaskId);

    int countSlices();

    int deleteAllSlices();
}
