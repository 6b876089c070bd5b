/*
 * Holds a reusable Room statement that updates only status, error_code, sub_error_code, error_msg
 * and update_time for rows matching the path key; thirteen bindings, five values, then eight key
 * parts.
 */
package app.cloud.db;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class UpdateStatusByPath extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE cloudIOFile SET status=?, error_code=?, "
                + "sub_error_code=?, error_msg=?, update_time=? WHERE module=? "
                + "AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? "
                + "AND thumb_info=? AND share_info=?";
    }

    public UpdateStatusByPath(RoomDatabase db) {
        super(db);
    }
}
