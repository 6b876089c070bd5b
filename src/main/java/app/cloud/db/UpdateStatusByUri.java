/*
 * Holds a reusable Room statement that updates status, the three error columns and update_time for
 * rows matching the uri key; eleven bindings, five values, then six key parts.
 */
package app.cloud.db;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class UpdateStatusByUri extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE cloudIOFile SET status=?, error_code=?, " +
                "sub_error_code=?, error_msg=?, update_time=?  " +
                "WHERE module=? AND zone=? AND type=? AND file_uri=? " +
                "AND md5=? AND share_info=?";
    }

    public UpdateStatusByUri(RoomDatabase db) {
        super(db);
    }
}
