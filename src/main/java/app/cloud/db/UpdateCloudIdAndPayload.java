/*
 * Holds a reusable Room statement that writes cloud_id and check_payload for rows matching the uri
 * key; indices 1 and 2 take the new values and indices 3 to 8 take the key.
 */
package app.cloud.db;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class UpdateCloudIdAndPayload extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE cloudIOFile SET cloud_id=?, check_payload=? WHERE module=? AND zone=? "
                + "AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }

    public UpdateCloudIdAndPayload(RoomDatabase db) {
        super(db);
    }
}
