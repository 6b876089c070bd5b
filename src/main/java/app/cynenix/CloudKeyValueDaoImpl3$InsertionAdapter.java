/*
 * Binds CloudKeyValue entities into the insert statement that EntityInsertionAdapter compiles from
 * createQuery.
 */
package app.cynenix;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class CloudKeyValueDaoImpl3$InsertionAdapter extends EntityInsertionAdapter {
    @Override
    public final String createQuery() {
        // With OR REPLACE, an insert that would violate a uniqueness constraint replaces the
        // existing row instead of failing.
        return "INSERT OR REPLACE INTO `CloudKeyValue` (`cloudkey`,`cloudvalue`) VALUES (?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        CloudKeyValue cloudKeyValue = (CloudKeyValue) entity;
        // Each null field is bound as SQL NULL; indexes 1 and 2 match cloudkey and cloudvalue in
        // the query.
        if (cloudKeyValue.key == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, cloudKeyValue.key);
        }
        if (cloudKeyValue.value == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, cloudKeyValue.value);
        }
    }

    public CloudKeyValueDaoImpl3$InsertionAdapter(RoomDatabase database) {
        super(database);
    }
}
