/*
 * Reusable statement that rewrites status and error columns for those slices of a task whose
 * current status matches either of the last two parameters.
 */
package app.cloud.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SliceFileUpdateStatusByStatusesAdapter extends SharedSQLiteStatement {
    public SliceFileUpdateStatusByStatusesAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND (status =? or status =?)";
    }
}
