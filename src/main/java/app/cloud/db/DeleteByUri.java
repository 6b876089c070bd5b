/*
 * Holds a reusable Room statement that deletes rows by the six-part uri key, bound in the order
 * module, zone, type, file_uri, md5, share_info.
 */
package app.cloud.db;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class DeleteByUri extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE from cloudIOFile WHERE module=? AND zone=? "
                + " AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }

    public DeleteByUri(RoomDatabase db) {
        super(db);
    }
}
