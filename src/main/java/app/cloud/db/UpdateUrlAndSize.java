/*
 * Holds a reusable Room statement that sets io_url and file_size for rows matching the path key;
 * index 1 is the url, index 2 the size, and indices 3 to 10 the key.
 */
package app.cloud.db;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class UpdateUrlAndSize extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE cloudIOFile SET io_url=?, file_size=?"
                + " WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }

    public UpdateUrlAndSize(RoomDatabase db) {
        super(db);
    }
}
