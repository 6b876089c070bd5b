/*
 * Reusable statement that rewrites status and error columns for every slice of a task whose
 * current status equals the last parameter.
 */
package app.cloud.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SliceFileUpdateStatusByStatusAdapter extends SharedSQLiteStatement {
    public SliceFileUpdateStatusByStatusAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND status =?";
    }
}
