/*
 * Returns SQL that removes the CloudKeyValue row whose cloudkey equals its single argument; the
 * SharedSQLiteStatement base compiles and reuses it.
 */
package app.cynenix;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CloudKeyValueDaoImpl3$DeleteAdapter extends SharedSQLiteStatement {
    public CloudKeyValueDaoImpl3$DeleteAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "delete from CloudKeyValue where cloudkey=?";
    }
}
