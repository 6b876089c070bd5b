/*
 * Reusable statement that deletes all slices belonging to one file task, with the task id as its
 * only parameter.
 */
package app.cloud.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SliceFileDeleteByTaskAdapter extends SharedSQLiteStatement {
    public SliceFileDeleteByTaskAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        return "delete from CloudSliceFile  where file_task_id=?";
    }
}
