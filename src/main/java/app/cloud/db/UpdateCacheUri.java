/*
 * Holds a reusable Room statement that sets cache_uri on rows matching the path key; the new value
 * is placeholder 1 and the eight key values follow, nine bindings in all.
 */
package app.cloud.db;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class UpdateCacheUri extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE cloudIOFile SET cache_uri=? WHERE module=? AND zone=? "+
                " AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }

    public UpdateCacheUri(RoomDatabase db) {
        super(db);
    }
}
