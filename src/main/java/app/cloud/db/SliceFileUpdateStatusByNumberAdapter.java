/*
 * Reusable statement that changes only the status of one slice, selected by file task id and slice
 * number.
 */
package app.cloud.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SliceFileUpdateStatusByNumberAdapter extends SharedSQLiteStatement {
    public SliceFileUpdateStatusByNumberAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        return "update CloudSliceFile set status=? where file_task_id=? AND number=?";
    }
}
