/*
 * Holds a reusable Room statement that writes space_id, cloud_id, check_payload, io_url and
 * complete_url for rows matching the uri key, so all five change in one UPDATE; eleven bindings in
 * all.
 */
package app.cloud.db;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class UpdateSpaceCloudPayload extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE cloudIOFile SET space_id=?, cloud_id=?, check_payload=?, io_url=?, complete_url=? WHERE module=? AND zone=? " +
                "AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }

    public UpdateSpaceCloudPayload(RoomDatabase db) {
        super(db);
    }
}
