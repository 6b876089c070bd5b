/*
 * Gives Room argument-free SQL that empties the CloudKeyValue table; the SharedSQLiteStatement
 * base keeps the compiled statement for reuse.
 */
package app.cynenix;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CloudKeyValueDaoImpl$DeleteAllAdapter extends SharedSQLiteStatement {
    public CloudKeyValueDaoImpl$DeleteAllAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "delete from CloudKeyValue";
    }
}
