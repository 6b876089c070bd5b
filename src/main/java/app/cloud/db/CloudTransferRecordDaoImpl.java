/*
 * Stores transfer records in a Room database, using one reusable statement holder per write and
 * raw queries for reads. Each method calls Room's guard against blocking calls inside a suspending
 * transaction, acquires or builds its statement, and binds parameters in the placeholder order of
 * the SQL. It then runs the statement inside a transaction that is committed only after success.
 * Statements from the shared holders are released in finally blocks so later calls can reuse them,
 * and the update and delete methods return the number of rows changed.
 */
package app.cloud.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class CloudTransferRecordDaoImpl implements CloudTransferRecordDao {
    public final RoomDatabase __db;

    public final CloudTransferRecordInsertAdapter __insertionAdapterOfCloudTransferRecordEntity;

    public final CloudTransferRecordUpdateAdapter updateRecordAdapter;

    /**
     * Holds the DELETE that removes rows whose data column is below a bound;
     * deleteRecordsOlderThan uses it.
     */
    public final CloudTransferRecordDeleteByDataAdapter deleteRecordAdapter;

    /**
     * Holds the unconditional DELETE used by deleteAll.
     */
    public final CloudTransferRecordDeleteAllAdapter deleteRecordAdapter_1;

    public CloudTransferRecordDaoImpl(RoomDatabase __db) {
        super();
        this.__db = __db;
        this.__insertionAdapterOfCloudTransferRecordEntity = new CloudTransferRecordInsertAdapter(__db);
        this.updateRecordAdapter = new CloudTransferRecordUpdateAdapter(__db);
        this.deleteRecordAdapter = new CloudTransferRecordDeleteByDataAdapter(__db);
        this.deleteRecordAdapter_1 = new CloudTransferRecordDeleteAllAdapter(__db);
    }

    @Override
    public void insertRecord(CloudTransferRecord record) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Uses INSERT OR REPLACE, so a record that clashes with an existing row on a unique
            // constraint replaces that row instead of failing.
            this.__insertionAdapterOfCloudTransferRecordEntity.insert(record);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in the finally block after it ends, so the
        // holder can hand the statement out again.
        SupportSQLiteStatement statement = this.deleteRecordAdapter_1.acquire();
        this.__db.beginTransaction();
        int _result;
        try {
            // Returns how many rows were deleted, which is 0 on an empty table.
            _result = statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.deleteRecordAdapter_1.release(statement);
        }
        return _result;
    }

    @Override
    public int updateRecord(long transferData, int successCount, int failCount, String key) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateRecordAdapter.acquire();
        // Bind order follows the UPDATE text: data, success_count and fail_count, then _key in the
        // WHERE clause.
        statement.bindLong(1, transferData);
        statement.bindLong(2, successCount);
        statement.bindLong(3, failCount);
        // A null key binds NULL, and _key = NULL matches no row, so the method then returns 0.
        if (key == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, key);
        }
        this.__db.beginTransaction();
        int _result;
        try {
            // The counts are replaced, not added to: the passed success and fail counts overwrite
            // the stored ones on every matching row.
            _result = statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.updateRecordAdapter.release(statement);
        }
        return _result;
    }

    @Override
    public List<CloudTransferRecord> getRecordsByKey(String key) {
        // Returns every row for the key, not just one, as a list that is empty when nothing
        // matches.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CloudTransferRecordEntity WHERE _key=? ", 1);
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            Cursor _cursor = this.__db.query(_statement, null);
            try {
                // Column indexes are looked up by name once, before the loop, and reused for every
                // row.
                int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "_key");
                int _cursorIndexOfTransferType = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_type");
                int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
                int _cursorIndexOfTransferData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
                int _cursorIndexOfSuccessCount = CursorUtil.getColumnIndexOrThrow(_cursor, "success_count");
                int _cursorIndexOfFailCount = CursorUtil.getColumnIndexOrThrow(_cursor, "fail_count");
                // Sized to the cursor's row count so the list does not need to grow while it is
                // filled.
                ArrayList<CloudTransferRecord> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    CloudTransferRecord _item;
                    String _tmpKey;
                    // Only _key is checked for NULL, because it is the only object-typed field;
                    // the others are read into primitives.
                    if (_cursor.isNull(_cursorIndexOfKey)) {
                        _tmpKey = null;
                    } else {
                        _tmpKey = _cursor.getString(_cursorIndexOfKey);
                    }
                    int _tmpTransferType = _cursor.getInt(_cursorIndexOfTransferType);
                    long _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                    long _tmpTransferData = _cursor.getLong(_cursorIndexOfTransferData);
                    int _tmpSuccessCount = _cursor.getInt(_cursorIndexOfSuccessCount);
                    int _tmpFailCount = _cursor.getInt(_cursorIndexOfFailCount);
                    _item = new CloudTransferRecord(_tmpKey, _tmpTransferType, _tmpFileSize, _tmpTransferData, _tmpSuccessCount, _tmpFailCount);
                    _result.add(_item);
                }
                this.__db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int deleteRecordsOlderThan(long before) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteRecordAdapter.acquire();
        // Deletes rows whose data is strictly less than before. With before = 100, a row with data
        // 99 is removed and a row with data 100 stays.
        statement.bindLong(1, before);
        this.__db.beginTransaction();
        int _result;
        try {
            _result = statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.deleteRecordAdapter.release(statement);
        }
        // Returns the number of rows removed.
        return _result;
    }
}
