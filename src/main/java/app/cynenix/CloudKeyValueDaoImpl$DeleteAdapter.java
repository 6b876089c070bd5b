/*
 * Gives Room the SQL that deletes rows whose cloudkey equals the one bound argument;
 * SharedSQLiteStatement compiles it once and reuses it.
 */
package app.cynenix;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CloudKeyValueDaoImpl$DeleteAdapter extends SharedSQLiteStatement {
    public CloudKeyValueDaoImpl$DeleteAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "delete from CloudKeyValue where cloudkey=?";
    }
}
