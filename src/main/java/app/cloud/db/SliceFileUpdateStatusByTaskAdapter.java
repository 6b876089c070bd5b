/*
 * Reusable statement that rewrites status, error code and error message for every slice of one
 * file task, whatever its current status.
 */
package app.cloud.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SliceFileUpdateStatusByTaskAdapter extends SharedSQLiteStatement {
    public SliceFileUpdateStatusByTaskAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=?";
    }
}
