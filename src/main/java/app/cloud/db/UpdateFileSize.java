/*
 * Holds a reusable Room statement that sets file_size for rows matching the uri key: size at index
 * 1, then module, zone, type, file_uri, md5 and share_info.
 */
package app.cloud.db;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class UpdateFileSize extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE cloudIOFile SET file_size=? WHERE module=? AND zone=? "
                + " AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }

    public UpdateFileSize(RoomDatabase db) {
        super(db);
    }
}
