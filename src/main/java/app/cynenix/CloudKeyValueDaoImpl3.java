/*
 * Carries out CloudKeyValueDao on the Room database passed in. Writes use the insertion adapter,
 * deleteByKey reuses one prefix-delete statement, and getValue binds the key into a pooled query
 * and reads one column. Every method first calls assertNotSuspendingTransaction, then works inside
 * beginTransaction and endTransaction. setTransactionSuccessful is called only after the work
 * finishes, so a failure rolls that work back.
 */
package app.cynenix;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class CloudKeyValueDaoImpl3 implements CloudKeyValueDao {
    public final RoomDatabase database;
    public final CloudKeyValueDaoImpl3$InsertionAdapter insertionAdapter;

    /**
     * Room compiles this statement on the first acquire and reuses it afterwards; each acquire
     * here is matched by a release in a finally block.
     */
    public final CloudKeyValueDaoImpl3$DeletePrefixAdapter deletePrefixStatement;

    public CloudKeyValueDaoImpl3(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new CloudKeyValueDaoImpl3$InsertionAdapter(database);
        new CloudKeyValueDaoImpl3$DeleteAdapter(database);
        this.deletePrefixStatement = new CloudKeyValueDaoImpl3$DeletePrefixAdapter(database);
        new CloudKeyValueDaoImpl3$DeleteAllAdapter(database);
    }

    /**
     * Deletes every row whose key starts with keyPrefix. Example: "user" also removes "user_1". SQLite
     * LIKE ignores ASCII case, and '%' or '_' inside keyPrefix act as wildcards.
     */
    @Override
    public final int deleteByKey(String keyPrefix) {
        this.database.assertNotSuspendingTransaction();
        SharedSQLiteStatement statement = this.deletePrefixStatement;
        SupportSQLiteStatement acquire = statement.acquire();
        // A null prefix binds NULL, and NULL concatenated with '%' stays NULL, so no row matches
        // and 0 comes back.
        if (keyPrefix == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, keyPrefix);
        }
        this.database.beginTransaction();
        try {
            int i = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return i;
        } finally {
            this.database.endTransaction();
            statement.release(acquire);
        }
    }

    @Override
    public final void insert(CloudKeyValue cloudKeyValue) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // A CloudKeyValue whose key or value is null is written with NULL in that column.
            this.insertionAdapter.insert(cloudKeyValue);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final String getValue(String key) {
        // Acquired from Room's query pool, sized for one argument; the release below returns it.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select cloudvalue from CloudKeyValue where cloudkey=?", 1);
        if (key == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, key);
        }
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        String string = null;
        try {
            Cursor cursor = this.database.query(query, null);
            try {
                // With no matching row, or with a match whose cloudvalue is NULL, string stays
                // null. A null key compares cloudkey=NULL, which is never true, so it also yields
                // null.
                if (cursor.moveToFirst()) {
                    if (!cursor.isNull(0)) {
                        string = cursor.getString(0);
                    }
                }
                this.database.setTransactionSuccessful();
                return string;
            } finally {
                cursor.close();
                query.release();
            }
        } finally {
            this.database.endTransaction();
        }
    }
}
