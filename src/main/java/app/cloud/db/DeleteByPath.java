/*
 * Holds a reusable Room statement that deletes rows by the eight-part path key; a key part bound
 * as NULL matches no row, since equality with NULL never holds in SQL.
 */
package app.cloud.db;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class DeleteByPath extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE from cloudIOFile WHERE module=? AND zone=? AND type=? AND file_path=? "
                + "AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }

    public DeleteByPath(RoomDatabase db) {
        super(db);
    }
}
