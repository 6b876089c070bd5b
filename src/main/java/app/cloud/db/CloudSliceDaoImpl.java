/*
 * Implements CloudSliceDao over Room for the CloudSliceFile table, whose rows carry a file task
 * id, slice number, sizes, status and error fields. The constructor builds one shared statement
 * per write query plus the insertion adapter, all on the same RoomDatabase. Each write method
 * asserts that no suspending transaction is active, acquires and binds its statement, executes it
 * inside a transaction and releases it in finally. Reads use pooled RoomSQLiteQuery objects and
 * map the cursor inside a transaction as well.
 */
package app.cloud.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class CloudSliceDaoImpl implements CloudSliceDao {
  /**
   * Every statement and query below is built on this database, and all transactions are begun and
   * ended on it.
   */
  public final RoomDatabase database;

  public final UpdateResultQuery updateResultQuery;

  public final CloudSliceInsertAdapter insertAdapter;

  public final UpdateStatusQuery updateStatusQuery;

  public final UpdateStatusByStatusQuery updateStatusByStatusQuery;

  public final UpdateStatusByStatusesQuery updateStatusByStatusesQuery;

  public final UpdateTaskResultQuery updateTaskResultQuery;

  public final DeleteTaskQuery deleteTaskQuery;

  public final DeleteAllQuery deleteAllQuery;

  /**
   * Each SharedSQLiteStatement compiles its SQL only when first acquired, so building them here
   * does no database work.
   */
  public CloudSliceDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new CloudSliceInsertAdapter(database);
    this.updateResultQuery = new UpdateResultQuery(database);
    this.updateStatusQuery = new UpdateStatusQuery(database);
    this.updateStatusByStatusQuery = new UpdateStatusByStatusQuery(database);
    this.updateStatusByStatusesQuery = new UpdateStatusByStatusesQuery(database);
    this.updateTaskResultQuery = new UpdateTaskResultQuery(database);
    new DeleteSliceQuery(database);
    this.deleteTaskQuery = new DeleteTaskQuery(database);
    this.deleteAllQuery = new DeleteAllQuery(database);
  }

  /**
   * Inserts the whole list in one transaction: if any bind or insert throws, endTransaction runs
   * without setTransactionSuccessful and none of the slices are kept. An empty list just opens and
   * closes a transaction.
   */
  @Override
  public final void insertSlices(List<CloudSliceFile> slices) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertAdapter.insert(slices
              );
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Moves the task's slices at oldStatus to status, resetting error_code to 0 and error_msg to an
   * empty string, and returns the affected row count from executeUpdateDelete. Example: (2, 42, 1)
   * turns task 42's slices at status 1 into status 2, and returns 0 if none were at 1.
   */
  @Override
  public final int updateSliceStatus(int status, long fileTaskId, int oldStatus) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = updateStatusByStatusQuery.acquire();
    int argIndex = 1;
    stmt.bindLong(argIndex, status);
    argIndex = 2;
    stmt.bindLong(argIndex, 0);
    argIndex = 3;
    // Written as an empty string, not NULL, so querySlices reads these rows back with a non-null
    // errorMsg.
    stmt.bindString(argIndex, "");
    argIndex = 4;
    stmt.bindLong(argIndex, fileTaskId);
    argIndex = 5;
    stmt.bindLong(argIndex, oldStatus);
    // Only the execute runs inside the transaction; finally always ends it and releases the
    // statement so that later calls reuse the compiled one.
    database.beginTransaction();
    try {
      final int _result = stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateStatusByStatusQuery.release(stmt);
    }
  }

  /**
   * Records an outcome for one slice matched by fileTaskId and sliceNumber and returns the count
   * changed, 0 when there is no such slice. Unlike the bulk updates, a null errorMsg is stored as
   * SQL NULL.
   */
  @Override
  public final int updateSliceError(int status, int errorCode, String errorMsg, long fileTaskId,
      int sliceNumber) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = updateResultQuery.acquire();
    int argIndex = 1;
    stmt.bindLong(argIndex, status);
    argIndex = 2;
    stmt.bindLong(argIndex, errorCode);
    argIndex = 3;
    if (errorMsg == null) {
      stmt.bindNull(argIndex);
    } else {
      stmt.bindString(argIndex, errorMsg);
    }
    argIndex = 4;
    stmt.bindLong(argIndex, fileTaskId);
    argIndex = 5;
    stmt.bindLong(argIndex, sliceNumber);
    database.beginTransaction();
    try {
      final int _result = stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateResultQuery.release(stmt);
    }
  }

  /**
   * Changes only the status of the slice at fileTaskId and sliceNumber; the existing error_code
   * and error_msg stay as they were.
   */
  @Override
  public final int updateSliceState(int status, long fileTaskId, int sliceNumber) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = updateStatusQuery.acquire();
    int argIndex = 1;
    stmt.bindLong(argIndex, status);
    argIndex = 2;
    stmt.bindLong(argIndex, fileTaskId);
    argIndex = 3;
    stmt.bindLong(argIndex, sliceNumber);
    database.beginTransaction();
    try {
      final int _result = stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateStatusQuery.release(stmt);
    }
  }

  /**
   * Sets status on the task's slices currently at either from or to, clearing the errors as
   * updateSliceStatus does. Example: (0, 7, 2, 3) resets task 7's slices at status 2 or 3 to 0;
   * passing equal from and to acts like updateSliceStatus.
   */
  @Override
  public final int updateSlice(int status, long fileTaskId, int from, int to) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = updateStatusByStatusesQuery.acquire();
    int argIndex = 1;
    stmt.bindLong(argIndex, status);
    argIndex = 2;
    stmt.bindLong(argIndex, 0);
    argIndex = 3;
    stmt.bindString(argIndex, "");
    argIndex = 4;
    stmt.bindLong(argIndex, fileTaskId);
    argIndex = 5;
    stmt.bindLong(argIndex, from);
    argIndex = 6;
    stmt.bindLong(argIndex, to);
    database.beginTransaction();
    try {
      final int _result = stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateStatusByStatusesQuery.release(stmt);
    }
  }

  /**
   * Applies status to every slice of the task regardless of its current status, with error_code 0
   * and an empty error_msg, and returns the number changed.
   */
  @Override
  public final int updateStatusByTaskId(int status, long fileTaskId) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = updateTaskResultQuery.acquire();
    int argIndex = 1;
    stmt.bindLong(argIndex, status);
    argIndex = 2;
    stmt.bindLong(argIndex, 0);
    argIndex = 3;
    stmt.bindString(argIndex, "");
    argIndex = 4;
    stmt.bindLong(argIndex, fileTaskId);
    database.beginTransaction();
    try {
      final int _result = stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateTaskResultQuery.release(stmt);
    }
  }

  /**
   * Removes all slice rows of the task and returns how many were deleted; an unknown id returns 0.
   */
  @Override
  public final int delete(long fileTaskId) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = deleteTaskQuery.acquire();
    int argIndex = 1;
    stmt.bindLong(argIndex, fileTaskId);
    database.beginTransaction();
    try {
      final int _result = stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteTaskQuery.release(stmt);
    }
  }

  /**
   * Empties the table and returns the number of rows removed.
   */
  @Override
  public final int deleteAllSlices() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = deleteAllQuery.acquire();
    database.beginTransaction();
    try {
      final int _result = stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteAllQuery.release(stmt);
    }
  }

  @Override
  public final List<CloudSliceFile> querySlices(long fileTaskId) {
    final String _sql = "SELECT * FROM CloudSliceFile WHERE file_task_id=? ORDER BY number ASC";
    // Takes a pooled query sized for one argument; the inner finally releases it after the cursor
    // closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fileTaskId);
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final Cursor _cursor = database.query(_statement, null);
      try {
        // Positions are looked up by name once before the loop; a missing column throws instead of
        // reading a wrong index.
        final int _cursorIndexOfFileTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_task_id");
        final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
        final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
        final int _cursorIndexOfChunkSize = CursorUtil.getColumnIndexOrThrow(_cursor, "chunk_size");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
        final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
        final List<CloudSliceFile> _result = new ArrayList<CloudSliceFile>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final CloudSliceFile _item;
          final long _tmpFileTaskId;
          _tmpFileTaskId = _cursor.getLong(_cursorIndexOfFileTaskId);
          final long _tmpSize;
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
          final int _tmpNumber;
          _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
          final long _tmpChunkSize;
          _tmpChunkSize = _cursor.getLong(_cursorIndexOfChunkSize);
          // The constructor takes the four identity and size columns; status, error code and
          // message are set afterwards as fields.
          _item = new CloudSliceFile(_tmpFileTaskId,_tmpSize,_tmpNumber,_tmpChunkSize);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.status = _tmpStatus;
          final int _tmpErrorCode;
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
          _item.errorCode = _tmpErrorCode;
          final String _tmpErrorMsg;
          // error_msg can be NULL, because updateSliceError and the adapter store a null message
          // that way, so it is checked before getString.
          if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
            _tmpErrorMsg = null;
          } else {
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
          }
          _item.errorMsg = _tmpErrorMsg;
          _result.add(_item);
        }
        // Commits only after every row is mapped; if mapping throws, the transaction stays
        // unsuccessful while the cursor and query are still closed and released.
        database.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns the row count across all tasks, or 0 if the cursor has no first row.
   */
  @Override
  public final int countSlices() {
    final String _sql = "SELECT COUNT(*) FROM CloudSliceFile";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final Cursor _cursor = database.query(_statement, null);
      try {
        final int _result;
        if (_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        database.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      database.endTransaction();
    }
  }
}
