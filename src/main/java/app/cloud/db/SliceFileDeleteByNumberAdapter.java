/*
 * Reusable statement that deletes the one slice identified by both file task id and slice number,
 * taking those two parameters in that order.
 */
package app.cloud.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SliceFileDeleteByNumberAdapter extends SharedSQLiteStatement {
    public SliceFileDeleteByNumberAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        return "delete from CloudSliceFile  where file_task_id=? AND number=?";
    }
}
