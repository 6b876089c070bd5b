/*
 * Returns SQL that deletes rows whose cloudkey matches the argument with '%' appended under LIKE,
 * so "ab" removes "ab" and "abx".
 */
package app.cynenix;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CloudKeyValueDaoImpl3$DeletePrefixAdapter extends SharedSQLiteStatement {
    public CloudKeyValueDaoImpl3$DeletePrefixAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "delete from CloudKeyValue where cloudkey LIKE ? || '%'";
    }
}
