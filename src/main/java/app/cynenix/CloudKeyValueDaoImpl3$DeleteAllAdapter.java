/*
 * Returns SQL that deletes every CloudKeyValue row and takes no arguments; the
 * SharedSQLiteStatement base compiles it once for repeated use.
 */
package app.cynenix;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CloudKeyValueDaoImpl3$DeleteAllAdapter extends SharedSQLiteStatement {
    public CloudKeyValueDaoImpl3$DeleteAllAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "delete from CloudKeyValue";
    }
}
