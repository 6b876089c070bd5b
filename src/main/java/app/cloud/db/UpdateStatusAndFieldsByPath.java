/*
 * Holds a reusable Room statement that rewrites status, error details, update_time, priority,
 * extra, record_id and limit_type for rows matching the path key. Unlike the uri form it leaves
 * space_id and ignore_space_logic as stored; it has nine SET and eight key placeholders.
 */
package app.cloud.db;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class UpdateStatusAndFieldsByPath extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE cloudIOFile SET status=?, error_code=?, "
                + "sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, "
                + "record_id=?, limit_type=? WHERE module=? "
                + "AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? "
                + "AND thumb_info=? AND share_info=?";
    }

    public UpdateStatusAndFieldsByPath(RoomDatabase db) {
        super(db);
    }
}
