/*
 * Records and reads user operations in the UserOperation table through the RoomDatabase passed to
 * the constructor. insertUserOperation adds one row and skips any row that collides with a stored
 * one, and deleteAllOperations clears the table. The two query methods return the operations of
 * one content type newer than a given timestamp, newest first, and the second narrows them to one
 * operation type. Each write runs in its own transaction, using statements built once in the
 * constructor.
 */
package com.oplus.questionnaire.data.dao;

import android.database.Cursor;

import com.oplus.questionnaire.data.entity.UserOperationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserOperationDao_Impl implements UserOperationDao {
  private final RoomDatabase __db;

  // Insert adapter reused by every insertUserOperation call.
  private final EntityInsertionAdapter<UserOperationEntity> __insertionAdapterOfUserOperationEntity;

  // Reused statement that clears the table; each call acquires it and releases it afterwards.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllOperations;

  public UserOperationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserOperationEntity = new EntityInsertionAdapter<UserOperationEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row that breaks a unique or primary key constraint instead of
        // throwing, and the insert then reports row id -1.
        return "INSERT OR IGNORE INTO `userOperation` (`id`,`serviceId`,`contentType`,`operationType`,`timestamp`,`timestampReadable`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserOperationEntity entity) {
        // A null id is bound as NULL, which for an integer primary key column lets SQLite assign
        // the next row id.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindLong(2, entity.getServiceId());
        statement.bindLong(3, entity.getContentType());
        statement.bindLong(4, entity.getOperationType());
        // timestamp is a long and is read back with getLong; timestampReadable is a separate
        // nullable string.
        statement.bindLong(5, entity.getTimestamp());
        if (entity.getTimestampReadable() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getTimestampReadable());
        }
      }
    };
    this.__preparedStmtOfDeleteAllOperations = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so UserOperation here is the same table as
        // userOperation in the insert.
        return "DELETE FROM UserOperation";
      }
    };
  }

  @Override
  public long insertUserOperation(final UserOperationEntity operation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when OR IGNORE skipped the row; the single insert commits in
      // its own transaction.
      long _result = __insertionAdapterOfUserOperationEntity.insertAndReturnId(operation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllOperations() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, so the shared statement is free for
    // the next call even if execute throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllOperations.acquire();
    __db.beginTransaction();
    try {
      _stmt.execute();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllOperations.release(_stmt);
    }
  }

  @Override
  public List<UserOperationEntity> queryAllOperationInSpecificTimeAgo(final int contentType,
      final long timestampAgo) {
    // Strict greater-than: with timestampAgo 1000, a row at 1000 is excluded and a row at 1001 is
    // included. Results come newest first.
    final String _sql = "SELECT * FROM UserOperation WHERE contentType == ? AND timestamp > ? ORDER BY timestamp desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contentType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, timestampAgo);
    __db.assertNotSuspendingTransaction();
    // Read without a transaction; the cursor and the pooled query are both freed in finally.
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfServiceId = CursorUtil.getColumnIndex(_cursor, "serviceId");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndex(_cursor, "contentType");
      final int _cursorIndexOfOperationType = CursorUtil.getColumnIndex(_cursor, "operationType");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndex(_cursor, "timestamp");
      final int _cursorIndexOfTimestampReadable = CursorUtil.getColumnIndex(_cursor, "timestampReadable");
      // Presized to the row count; no match gives an empty list, never null.
      final List<UserOperationEntity> _result = new ArrayList<UserOperationEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserOperationEntity _item;
        final Integer _tmpId;
        // id is the only nullable numeric column, so it is read into an Integer after an isNull
        // check.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final int _tmpServiceId;
        _tmpServiceId = _cursor.getInt(_cursorIndexOfServiceId);
        final int _tmpContentType;
        _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
        final int _tmpOperationType;
        _tmpOperationType = _cursor.getInt(_cursorIndexOfOperationType);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpTimestampReadable;
        if (_cursor.isNull(_cursorIndexOfTimestampReadable)) {
          _tmpTimestampReadable = null;
        } else {
          _tmpTimestampReadable = _cursor.getString(_cursorIndexOfTimestampReadable);
        }
        _item = new UserOperationEntity(_tmpId,_tmpServiceId,_tmpContentType,_tmpOperationType,_tmpTimestamp,_tmpTimestampReadable);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UserOperationEntity> querySpecificOperationInSpecificTimeAgo(final int contentType,
      final int operationType, final long timestampAgo) {
    // Same time window and order as the previous query, with operationType added as a filter on
    // the second placeholder, which moves the timestamp to the third.
    final String _sql = "SELECT * FROM UserOperation WHERE contentType == ? AND operationType == ? AND timestamp > ? ORDER BY timestamp desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contentType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, operationType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, timestampAgo);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfServiceId = CursorUtil.getColumnIndex(_cursor, "serviceId");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndex(_cursor, "contentType");
      final int _cursorIndexOfOperationType = CursorUtil.getColumnIndex(_cursor, "operationType");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndex(_cursor, "timestamp");
      final int _cursorIndexOfTimestampReadable = CursorUtil.getColumnIndex(_cursor, "timestampReadable");
      final List<UserOperationEntity> _result = new ArrayList<UserOperationEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserOperationEntity _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final int _tmpServiceId;
        _tmpServiceId = _cursor.getInt(_cursorIndexOfServiceId);
        final int _tmpContentType;
        _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
        final int _tmpOperationType;
        _tmpOperationType = _cursor.getInt(_cursorIndexOfOperationType);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpTimestampReadable;
        if (_cursor.isNull(_cursorIndexOfTimestampReadable)) {
          _tmpTimestampReadable = null;
        } else {
          _tmpTimestampReadable = _cursor.getString(_cursorIndexOfTimestampReadable);
        }
        _item = new UserOperationEntity(_tmpId,_tmpServiceId,_tmpContentType,_tmpOperationType,_tmpTimestamp,_tmpTimestampReadable);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are used, since every column maps to an int, long, Integer or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
