/*
 * Holds a reusable Room statement that rewrites status, the error details, update time and the
 * record fields for rows matching the uri key. It has seventeen placeholders: eleven SET values
 * from status to ignore_space_logic, then six key values.
 */
package app.cloud.db;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class UpdateStatusAndFields extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE cloudIOFile SET status=?, error_code=?, " +
                "sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, " +
                "record_id=?, space_id=?, limit_type=?, ignore_space_logic=? " +
                "WHERE module=? AND zone=? AND type=? AND file_uri=? " +
                "AND md5=? AND share_info=?";
    }

    public UpdateStatusAndFields(RoomDatabase db) {
        super(db);
    }
}
