/*
 * Holds a reusable Room statement that sets only space_id on rows matching the uri key; the id
 * binds first, then the six key values.
 */
package app.cloud.db;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class UpdateSpaceId extends SharedSQLiteStatement  {
    @Override
    public final String createQuery() {
        return "UPDATE cloudIOFile SET space_id=? WHERE module=? AND zone=? "
                + "AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }

    public UpdateSpaceId(RoomDatabase db) {
        super(db);
    }
}
