/*
 * Runs the anti-fatigue rule queries against a RoomDatabase. The constructor prepares an insert
 * adapter and a reusable DELETE statement, and both writes run inside a transaction. Both reads go
 * through one private query helper that maps each cursor row to an AntiFatigueEntity. The insert
 * text, the bind order and the helper's constructor arguments must all follow the same five
 * columns. Every read and write first asserts that it is not inside a suspending transaction.
 */
package com.oplus.questionnaire.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.questionnaire.data.entity.AntiFatigueEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AntiFatigueDao_Impl implements AntiFatigueDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AntiFatigueEntity> __insertionAdapterOfAntiFatigueEntity;

  private final SharedSQLiteStatement __preparedStmtOfClearAntiFatigueStrategy;

  public AntiFatigueDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAntiFatigueEntity = new EntityInsertionAdapter<AntiFatigueEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE matches the DAO's REPLACE strategy: a row that clashes on a unique key
        // is deleted and the new one is written.
        return "INSERT OR REPLACE INTO `antiFatigueStrategy` (`contentTypeId`,`antiFatigueStrategyId`,`closeContinueTimeLimit`,`closeSumTimeLimit`,`invisiblePeriod`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AntiFatigueEntity entity) {
        // Placeholders 1 to 5 follow the column list above. Since all five values are integers,
        // swapping two binds would store values in the wrong columns without any error.
        statement.bindLong(1, entity.getContentTypeId());
        statement.bindLong(2, entity.getAntifatigueStrategyId());
        statement.bindLong(3, entity.getCloseContinueTimeLimit());
        statement.bindLong(4, entity.getCloseSumTimeLimit());
        statement.bindLong(5, entity.getInvisiblePeriod());
      }
    };
    this.__preparedStmtOfClearAntiFatigueStrategy = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM antiFatigueStrategy";
      }
    };
  }

  @Override
  public void insertAntiFatigueStrategy(final List<AntiFatigueEntity> strategies) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list. If any row fails, endTransaction runs without
    // setTransactionSuccessful and rolls back every row of this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAntiFatigueEntity.insert(strategies);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAntiFatigueStrategy() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released only after it ends, in
    // finally, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAntiFatigueStrategy.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAntiFatigueStrategy.release(_stmt);
    }
  }

  @Override
  public List<AntiFatigueEntity> getAllAntiFatigueStrategy() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM antiFatigueStrategy", 0);
    return query(_statement);
  }

  @Override
  public AntiFatigueEntity getAntiFatigueStrategyByContentType(final int contentTypeId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM antiFatigueStrategy WHERE contentTypeId = ?", 1);
    _statement.bindLong(1, contentTypeId);
    final List<AntiFatigueEntity> _rows = query(_statement);
    // No matching row gives null. If several rows match, the first one the cursor returned is
    // kept.
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  private List<AntiFatigueEntity> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // false uses the cursor in place rather than copying it; null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name rather than position, so SELECT * works whatever the table's
      // column order; a missing column throws IllegalArgumentException.
      final int _cursorIndexOfContentTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTypeId");
      final int _cursorIndexOfStrategyId = CursorUtil.getColumnIndexOrThrow(_cursor, "antiFatigueStrategyId");
      final int _cursorIndexOfCloseContinue = CursorUtil.getColumnIndexOrThrow(_cursor, "closeContinueTimeLimit");
      final int _cursorIndexOfCloseSum = CursorUtil.getColumnIndexOrThrow(_cursor, "closeSumTimeLimit");
      final int _cursorIndexOfInvisible = CursorUtil.getColumnIndexOrThrow(_cursor, "invisiblePeriod");
      final List<AntiFatigueEntity> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The argument order must match AntiFatigueEntity's constructor: contentTypeId,
        // antiFatigueStrategyId, closeContinueTimeLimit, closeSumTimeLimit, then invisiblePeriod.
        _result.add(new AntiFatigueEntity(_cursor.getInt(_cursorIndexOfContentTypeId), _cursor.getInt(_cursorIndexOfStrategyId),
            _cursor.getInt(_cursorIndexOfCloseContinue), _cursor.getInt(_cursorIndexOfCloseSum), _cursor.getInt(_cursorIndexOfInvisible)));
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to its pool even when mapping throws;
      // _statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty, because every column is read and bound as a plain integer and no type converter is
   * involved.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
