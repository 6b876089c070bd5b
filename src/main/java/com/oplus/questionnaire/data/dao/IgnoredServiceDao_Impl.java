/*
 * Runs the ignore-record queries against a RoomDatabase. A single insert adapter, prepared in the
 * constructor, writes a record inside a transaction. The two reads each open a cursor and map its
 * rows, then close the cursor and release the query in finally. Each read and write first asserts
 * that it is not inside a suspending transaction.
 */
package com.oplus.questionnaire.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.questionnaire.data.entity.IgnoredRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class IgnoredServiceDao_Impl implements IgnoredServiceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<IgnoredRecord> __insertionAdapterOfIgnoredRecord;

  public IgnoredServiceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIgnoredRecord = new EntityInsertionAdapter<IgnoredRecord>(__db) {
      @Override
      public String createQuery() {
        // Two placeholders, filled by bind: serviceId first, then timestamp.
        return "INSERT OR REPLACE INTO `ignoredRecord` (`serviceId`,`timestamp`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, IgnoredRecord entity) {
        statement.bindLong(1, entity.getServiceId());
        statement.bindLong(2, entity.getTimestamp());
      }
    };
  }

  @Override
  public long insertIgnoredService(final IgnoredRecord ignored) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Gives the row id SQLite assigned. Under OR REPLACE a clashing row is removed first, so the
      // id belongs to the newly written row.
      long _result = __insertionAdapterOfIgnoredRecord.insertAndReturnId(ignored);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<IgnoredRecord> getIgnoredServiceByServiceId(final int serviceId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ignoredRecord WHERE serviceId = ?", 1);
    _statement.bindLong(1, serviceId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceId");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<IgnoredRecord> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // serviceId is read as an int and timestamp as a long, in IgnoredRecord's constructor
        // order.
        _result.add(new IgnoredRecord(_cursor.getInt(_cursorIndexOfServiceId), _cursor.getLong(_cursorIndexOfTimestamp)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Integer> getAllIgnoredServiceId() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT serviceId FROM ignoredRecord", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Only one column is selected, so index 0 is serviceId. A NULL there becomes a null
        // element rather than 0.
        _result.add(_cursor.isNull(0) ? null : _cursor.getInt(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty: both columns map to plain numbers without converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
