/*
 * Stores slice files in a Room database. The slices of one file task are inserted as a batch, read
 * back in slice-number order, and have their status and error columns rewritten either one slice
 * at a time or for a whole task filtered by current status. Each write uses a reusable statement
 * holder built in the constructor, binds it in the placeholder order of its SQL, runs it inside a
 * transaction committed only after success, and releases it in a finally block. The task-wide
 * status updates reset error_code to 0 and error_msg to an empty string, while updateSliceError
 * writes the error it is given.
 */
package app.cloud.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class SliceFileDaoImpl implements CloudSliceDao {
    public final RoomDatabase __db;

    public final SliceFileInsertAdapter __insertionAdapterOfCloudSliceFile;

    /**
     * Writes status, error_code and error_msg for one slice identified by task id and number;
     * updateSliceError uses it.
     */
    public final SliceFileUpdateErrorByNumberAdapter updateSliceErrorAdapter;

    /**
     * Writes only the status of one slice identified by task id and number; updateSliceState uses
     * it.
     */
    public final SliceFileUpdateStatusByNumberAdapter updateSliceStateAdapter;

    /**
     * Updates every slice of a task that currently has one given status; updateSliceStatus uses
     * it.
     */
    public final SliceFileUpdateStatusByStatusAdapter updateSliceStatusAdapter;

    /**
     * Holds the UPDATE that matches a task's slices whose status equals either of two values;
     * updateSlice executes it.
     */
    public final SliceFileUpdateStatusByStatusesAdapter countSlicesAdapter;

    /**
     * Updates every slice of a task regardless of its current status; updateStatusByTaskId uses
     * it.
     */
    public final SliceFileUpdateStatusByTaskAdapter updateSlicesAdapter;

    /**
     * Deletes all slices of one task; delete uses it.
     */
    public final SliceFileDeleteByTaskAdapter deleteSlicesAdapter_1;

    /**
     * Deletes every slice row; deleteAllSlices uses it.
     */
    public final SliceFileDeleteAllAdapter deleteSlicesAdapter_2;

    public SliceFileDaoImpl(RoomDatabase database) {
        super();
        this.__db = database;
        this.__insertionAdapterOfCloudSliceFile = new SliceFileInsertAdapter(database);
        this.updateSliceErrorAdapter = new SliceFileUpdateErrorByNumberAdapter(database);
        this.updateSliceStateAdapter = new SliceFileUpdateStatusByNumberAdapter(database);
        this.updateSliceStatusAdapter = new SliceFileUpdateStatusByStatusAdapter(database);
        this.countSlicesAdapter = new SliceFileUpdateStatusByStatusesAdapter(database);
        this.updateSlicesAdapter = new SliceFileUpdateStatusByTaskAdapter(database);
        new SliceFileDeleteByNumberAdapter(database);
        this.deleteSlicesAdapter_1 = new SliceFileDeleteByTaskAdapter(database);
        this.deleteSlicesAdapter_2 = new SliceFileDeleteAllAdapter(database);
    }

    @Override
    public void insertSlices(List<CloudSliceFile> items) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Inserts every item with the same compiled INSERT OR REPLACE statement inside one
            // transaction, so if any insert throws, none of the batch is kept. A slice that
            // clashes with an existing row on a unique constraint replaces that row.
            this.__insertionAdapterOfCloudSliceFile.insert(items);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int delete(long fileTaskId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteSlicesAdapter_1.acquire();
        // Returns the number of slices removed for the task, or 0 if it had none.
        statement.bindLong(1, fileTaskId);
        this.__db.beginTransaction();
        int _result;
        try {
            _result = statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.deleteSlicesAdapter_1.release(statement);
        }
        return _result;
    }

    @Override
    public int updateSliceStatus(int newStatus, long fileTaskId, int expectedStatus) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateSliceStatusAdapter.acquire();
        statement.bindLong(1, newStatus);
        // Parameters 2 and 3 reset error_code to 0 and error_msg to an empty string, so any slice
        // moved by this call loses its earlier error.
        statement.bindLong(2, 0L);
        statement.bindString(3, "");
        statement.bindLong(4, fileTaskId);
        // Only slices whose current status equals expectedStatus change. With newStatus 2,
        // fileTaskId 7 and expectedStatus 1, a slice of task 7 at status 1 becomes 2, while one at
        // status 3 is left alone. The return value counts the changed rows.
        statement.bindLong(5, expectedStatus);
        this.__db.beginTransaction();
        int _result;
        try {
            _result = statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.updateSliceStatusAdapter.release(statement);
        }
        return _result;
    }

    @Override
    public List<CloudSliceFile> querySlices(long fileTaskId) {
        // Orders by number so callers get slices in ascending slice-number order regardless of the
        // order they were inserted.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CloudSliceFile WHERE file_task_id=? ORDER BY number ASC", 1);
        _statement.bindLong(1, fileTaskId);
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            Cursor _cursor = this.__db.query(_statement, null);
            try {
                int _cursorIndexOfFileTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_task_id");
                int _cursorIndexOfSliceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                int _cursorIndexOfSliceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
                int _cursorIndexOfChunkSize = CursorUtil.getColumnIndexOrThrow(_cursor, "chunk_size");
                int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
                int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
                ArrayList<CloudSliceFile> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    CloudSliceFile _item;
                    long _tmpFileTaskId = _cursor.getLong(_cursorIndexOfFileTaskId);
                    long _tmpSliceSize = _cursor.getLong(_cursorIndexOfSliceSize);
                    int _tmpSliceNumber = _cursor.getInt(_cursorIndexOfSliceNumber);
                    long _tmpChunkSize = _cursor.getLong(_cursorIndexOfChunkSize);
                    // The constructor takes only the four sizing columns; status, error code and
                    // message are assigned afterwards from the row.
                    _item = new CloudSliceFile(_tmpFileTaskId, _tmpSliceSize, _tmpSliceNumber, _tmpChunkSize);
                    _item.status = _cursor.getInt(_cursorIndexOfStatus);
                    _item.errorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                    // A NULL error_msg in the table is kept as null here, whereas the task-wide
                    // status updates write an empty string instead.
                    String _tmpErrorMsg = _cursor.isNull(_cursorIndexOfErrorMsg) ? null : _cursor.getString(_cursorIndexOfErrorMsg);
                    _item.errorMsg = _tmpErrorMsg;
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
    public int updateStatusByTaskId(int fromStatus, long fileTaskId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateSlicesAdapter.acquire();
        // The first argument becomes the new status of every slice of the task, whatever its
        // current status, and error_code and error_msg are reset to 0 and an empty string.
        statement.bindLong(1, fromStatus);
        statement.bindLong(2, 0L);
        statement.bindString(3, "");
        statement.bindLong(4, fileTaskId);
        this.__db.beginTransaction();
        int _result;
        try {
            _result = statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.updateSlicesAdapter.release(statement);
        }
        return _result;
    }

    @Override
    public int updateSliceState(int newStatus, long fileTaskId, int sliceNumber) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateSliceStateAdapter.acquire();
        // Changes only the status of the one slice matching task id and number, leaving its error
        // columns as they were; returns 0 if no such slice exists.
        statement.bindLong(1, newStatus);
        statement.bindLong(2, fileTaskId);
        statement.bindLong(3, sliceNumber);
        this.__db.beginTransaction();
        int _result;
        try {
            _result = statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.updateSliceStateAdapter.release(statement);
        }
        return _result;
    }

    @Override
    public int updateSliceError(int status, int errorCode, String errorMsg, long fileTaskId, int sliceNumber) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateSliceErrorAdapter.acquire();
        statement.bindLong(1, status);
        statement.bindLong(2, errorCode);
        // A null message is stored as NULL, unlike the task-wide status updates, which store an
        // empty string.
        if (errorMsg == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, errorMsg);
        }
        statement.bindLong(4, fileTaskId);
        statement.bindLong(5, sliceNumber);
        this.__db.beginTransaction();
        int _result;
        try {
            _result = statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.updateSliceErrorAdapter.release(statement);
        }
        return _result;
    }

    @Override
    public int countSlices() {
        int count = 0;
        // COUNT(*) always yields one row, so count is the total number of slice rows across all
        // tasks, or 0 on an empty table.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM CloudSliceFile", 0);
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            Cursor cursor = __db.query(statement, null);
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
                __db.setTransactionSuccessful();
            } finally {
                cursor.close();
                statement.release();
            }
        } finally {
            __db.endTransaction();
        }
        return count;
    }

    @Override
    public int deleteAllSlices() {
        __db.assertNotSuspendingTransaction();
        // Removes every slice of every task and returns how many rows were deleted.
        SupportSQLiteStatement statement = this.deleteSlicesAdapter_2.acquire();
        __db.beginTransaction();
        int result;
        try {
            result = statement.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            this.deleteSlicesAdapter_2.release(statement);
        }
        return result;
    }

    @Override
    public int updateSlice(int orSuccess, long taskId, int status, int orEncrypted) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = countSlicesAdapter.acquire();
        // The first value is the new status; the last two are the statuses a slice must currently
        // have to be changed. For example, orSuccess 4, taskId 7, status 1 and orEncrypted 2 set
        // to 4 every slice of task 7 whose status is 1 or 2, and clear its error columns.
        statement.bindLong(1, orSuccess);
        statement.bindLong(2, 0);
        statement.bindString(3, "");
        statement.bindLong(4, taskId);
        statement.bindLong(5, status);
        statement.bindLong(6, orEncrypted);
        __db.beginTransaction();
        int result;
        try {
            result = statement.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            countSlicesAdapter.release(statement);
        }
        return result;
    }
}
