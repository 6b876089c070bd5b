/*
 * Holds a reusable Room statement that sets io_url and complete_url for rows matching the uri key;
 * the two urls bind first, then the six key values.
 */
package app.cloud.db;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class UpdateUrls extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE cloudIOFile SET io_url=?, complete_url=? WHERE module=? AND zone=? " +
                "AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }

    public UpdateUrls(RoomDatabase db) {
        super(db);
    }
}
