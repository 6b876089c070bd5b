/*
 * Reusable statement that sets status, error code and error message of one slice, selected by file
 * task id and slice number.
 */
package app.cloud.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SliceFileUpdateErrorByNumberAdapter extends SharedSQLiteStatement {
    public SliceFileUpdateErrorByNumberAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND number=?";
    }
}
