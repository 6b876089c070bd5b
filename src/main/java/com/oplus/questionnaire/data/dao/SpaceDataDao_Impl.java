/*
 * Stores, replaces, updates, deletes and reads rows of the spaceData table through the
 * RoomDatabase passed to the constructor. The constructor builds reusable statement objects once.
 * Each write method then runs inside its own transaction, which commits only after
 * setTransactionSuccessful is reached, so a thrown exception rolls the write back. Deletes,
 * updates and single lookups match rows on serviceId. The read methods map each cursor row to a
 * SpaceDataEntity by column name, and getSpaceDataNeedToShowFlow re-runs its query whenever the
 * table changes, so collectors receive fresh lists.
 */
package com.oplus.questionnaire.data.dao;

import android.database.Cursor;

import com.oplus.questionnaire.data.entity.SpaceDataEntity;

import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.StringUtil;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SpaceDataDao_Impl implements SpaceDataDao {
  // Database that every adapter, shared statement and query in this class runs against; all
  // transactions begin and end on it.
  private final RoomDatabase __db;

  // Insert adapter shared by every insertSpaceDataList call; its SQL and bind order are fixed in
  // the constructor.
  private final EntityInsertionAdapter<SpaceDataEntity> __insertionAdapterOfSpaceDataEntity;

  // Delete adapter that removes the row whose serviceId equals the entity's, whatever the entity's
  // other fields hold.
  private final EntityDeletionOrUpdateAdapter<SpaceDataEntity> __deletionAdapterOfSpaceDataEntity;

  // Update adapter that overwrites all eleven columns of the row matched by serviceId.
  private final EntityDeletionOrUpdateAdapter<SpaceDataEntity> __updateAdapterOfSpaceDataEntity;

  // Compiled once and reused: a caller acquires it, binds, executes and must release it so the
  // next call can take it again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSpaceDataByServiceId;

  // Reused statement that empties the table; it has no arguments to bind.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSpaceData;

  // Only builds the statement templates; no SQL runs here, and each statement is compiled when
  // first acquired or used.
  public SpaceDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSpaceDataEntity = new EntityInsertionAdapter<SpaceDataEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an incoming row that clashes with a stored one on a unique or primary
        // key overwrites it instead of failing the insert.
        return "INSERT OR REPLACE INTO `spaceData` (`serviceId`,`moduleId`,`timestamp`,`version`,`spaceType`,`spaceCode`,`priority`,`contentInfo`,`contentTypeId`,`antifatigueExposureMax`,`cornerRadius`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SpaceDataEntity entity) {
        // Placeholders are 1-based and follow the column list above. Nullable strings go through
        // bindNull because bindString rejects null, while int fields are bound directly.
        statement.bindLong(1, entity.getServiceId());
        if (entity.getModuleId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getModuleId());
        }
        if (entity.getTimestamp() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTimestamp());
        }
        statement.bindLong(4, entity.getVersion());
        if (entity.getSpaceType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSpaceType());
        }
        if (entity.getSpaceCode() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getSpaceCode());
        }
        statement.bindLong(7, entity.getPriority());
        if (entity.getContentInfo() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getContentInfo());
        }
        statement.bindLong(9, entity.getContentTypeId());
        statement.bindLong(10, entity.getAntifatigueExposureMax());
        // The float cornerRadius is widened to double for binding and is read back with getFloat.
        statement.bindDouble(11, entity.getCornerRadius());
      }
    };
    this.__deletionAdapterOfSpaceDataEntity = new EntityDeletionOrUpdateAdapter<SpaceDataEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `spaceData` WHERE `serviceId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SpaceDataEntity entity) {
        // Only the key is bound, so the entity's other fields need not match the stored row.
        statement.bindLong(1, entity.getServiceId());
      }
    };
    this.__updateAdapterOfSpaceDataEntity = new EntityDeletionOrUpdateAdapter<SpaceDataEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation stop this statement with an exception, which
        // leaves the surrounding transaction in updateSpaceData uncommitted.
        return "UPDATE OR ABORT `spaceData` SET `serviceId` = ?,`moduleId` = ?,`timestamp` = ?,`version` = ?,`spaceType` = ?,`spaceCode` = ?,`priority` = ?,`contentInfo` = ?,`contentTypeId` = ?,`antifatigueExposureMax` = ?,`cornerRadius` = ? WHERE `serviceId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SpaceDataEntity entity) {
        statement.bindLong(1, entity.getServiceId());
        if (entity.getModuleId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getModuleId());
        }
        if (entity.getTimestamp() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTimestamp());
        }
        statement.bindLong(4, entity.getVersion());
        if (entity.getSpaceType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSpaceType());
        }
        if (entity.getSpaceCode() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getSpaceCode());
        }
        statement.bindLong(7, entity.getPriority());
        if (entity.getContentInfo() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getContentInfo());
        }
        statement.bindLong(9, entity.getContentTypeId());
        statement.bindLong(10, entity.getAntifatigueExposureMax());
        statement.bindDouble(11, entity.getCornerRadius());
        // Placeholder 12 feeds the WHERE clause with the same serviceId written to slot 1, so an
        // update never changes which row carries that key.
        statement.bindLong(12, entity.getServiceId());
      }
    };
    this.__preparedStmtOfDeleteSpaceDataByServiceId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same effect as the delete adapter, but it takes a bare int, so the caller needs no
        // entity.
        return "DELETE FROM spaceData WHERE serviceId = ?";
      }
    };
    this.__preparedStmtOfDeleteAllSpaceData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM spaceData";
      }
    };
  }

  @Override
  public void deleteSpaceData(final SpaceDataEntity data) {
    // Room check that fails when this blocking method is called from inside a coroutine-based
    // transaction. The row count from handle is discarded, so deleting an entity whose serviceId
    // is not stored does nothing and reports nothing.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSpaceDataEntity.handle(data);
      // Marks the work for commit; if handle throws, this line is skipped and endTransaction in
      // finally rolls the delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSpaceDataByServiceId(final int serviceId) {
    __db.assertNotSuspendingTransaction();
    // The argument is bound before the transaction starts. Releasing in finally returns the
    // statement for reuse even when execute throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSpaceDataByServiceId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serviceId);
    __db.beginTransaction();
    try {
      _stmt.execute();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSpaceDataByServiceId.release(_stmt);
    }
  }

  @Override
  public void deleteSpaceDataNotInServiceIdList(final List<Integer> serviceIdList) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = new StringBuilder();
    // The SQL is rebuilt on each call because the placeholder count depends on the list size. For
    // example, three ids give NOT IN (?,?,?). This is why the statement is compiled fresh instead
    // of shared.
    _stringBuilder.append("DELETE FROM spaceData WHERE serviceId NOT IN (");
    // An empty list yields NOT IN (), which SQLite accepts and treats as true for every row, so
    // the whole table is deleted.
    final int _inputSize = serviceIdList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : serviceIdList) {
      // A null entry is bound as NULL. Under SQL rules, x NOT IN (..., NULL) is never true, so a
      // single null in the list makes the statement delete nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.execute();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateSpaceData(final List<SpaceDataEntity> spaceDataList) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple updates each entity in turn and returns the summed count of changed rows.
      // For example, three entities of which one has no stored serviceId give 2. The count is
      // returned after the success flag is set, and endTransaction then commits.
      _total += __updateAdapterOfSpaceDataEntity.handleMultiple(spaceDataList);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllSpaceData() {
    __db.assertNotSuspendingTransaction();
    // No arguments to bind; the whole table is cleared by one statement inside a transaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSpaceData.acquire();
    __db.beginTransaction();
    try {
      _stmt.execute();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSpaceData.release(_stmt);
    }
  }

  @Override
  public long[] insertSpaceDataList(final List<SpaceDataEntity> spaceDataList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per entity, in list order. The batch commits as a whole, or, if any
      // insert throws, none of it is kept.
      long[] _result = __insertionAdapterOfSpaceDataEntity.insertAndReturnIdsArray(spaceDataList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SpaceDataEntity> getAllSpaceData() {
    // The lowest priority value comes first; rows that share a priority are ordered by timestamp
    // descending.
    final String _sql = "SELECT * FROM spaceData ORDER BY priority, timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs outside any explicit transaction; the null argument passes no cancellation signal.
    final Cursor _cursor = __db.query(_statement, null);
    try {
      // Columns are found by name, so the mapping does not depend on the table's column order.
      final int _cursorIndexOfServiceId = CursorUtil.getColumnIndex(_cursor, "serviceId");
      final int _cursorIndexOfModuleId = CursorUtil.getColumnIndex(_cursor, "moduleId");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndex(_cursor, "timestamp");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndex(_cursor, "version");
      final int _cursorIndexOfSpaceType = CursorUtil.getColumnIndex(_cursor, "spaceType");
      final int _cursorIndexOfSpaceCode = CursorUtil.getColumnIndex(_cursor, "spaceCode");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndex(_cursor, "priority");
      final int _cursorIndexOfContentInfo = CursorUtil.getColumnIndex(_cursor, "contentInfo");
      final int _cursorIndexOfContentTypeId = CursorUtil.getColumnIndex(_cursor, "contentTypeId");
      final int _cursorIndexOfAntifatigueExposureMax = CursorUtil.getColumnIndex(_cursor, "antifatigueExposureMax");
      final int _cursorIndexOfCornerRadius = CursorUtil.getColumnIndex(_cursor, "cornerRadius");
      // Presized to the row count; an empty table gives an empty list, never null.
      final List<SpaceDataEntity> _result = new ArrayList<SpaceDataEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SpaceDataEntity _item;
        final int _tmpServiceId;
        _tmpServiceId = _cursor.getInt(_cursorIndexOfServiceId);
        final String _tmpModuleId;
        // String columns are checked with isNull first so that SQL NULL becomes Java null; the int
        // and float columns are read without that check.
        if (_cursor.isNull(_cursorIndexOfModuleId)) {
          _tmpModuleId = null;
        } else {
          _tmpModuleId = _cursor.getString(_cursorIndexOfModuleId);
        }
        final String _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
        }
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final String _tmpSpaceType;
        if (_cursor.isNull(_cursorIndexOfSpaceType)) {
          _tmpSpaceType = null;
        } else {
          _tmpSpaceType = _cursor.getString(_cursorIndexOfSpaceType);
        }
        final String _tmpSpaceCode;
        if (_cursor.isNull(_cursorIndexOfSpaceCode)) {
          _tmpSpaceCode = null;
        } else {
          _tmpSpaceCode = _cursor.getString(_cursorIndexOfSpaceCode);
        }
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final String _tmpContentInfo;
        if (_cursor.isNull(_cursorIndexOfContentInfo)) {
          _tmpContentInfo = null;
        } else {
          _tmpContentInfo = _cursor.getString(_cursorIndexOfContentInfo);
        }
        final int _tmpContentTypeId;
        _tmpContentTypeId = _cursor.getInt(_cursorIndexOfContentTypeId);
        final int _tmpAntifatigueExposureMax;
        _tmpAntifatigueExposureMax = _cursor.getInt(_cursorIndexOfAntifatigueExposureMax);
        final float _tmpCornerRadius;
        // Read as float to match the entity constructor, narrowing the value that was bound as
        // double on insert.
        _tmpCornerRadius = _cursor.getFloat(_cursorIndexOfCornerRadius);
        _item = new SpaceDataEntity(_tmpServiceId,_tmpModuleId,_tmpTimestamp,_tmpVersion,_tmpSpaceType,_tmpSpaceCode,_tmpPriority,_tmpContentInfo,_tmpContentTypeId,_tmpAntifatigueExposureMax,_tmpCornerRadius);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query both happen even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SpaceDataEntity getSpaceDataByServiceId(final int serviceId) {
    // One placeholder for serviceId; == is SQLite's equality operator, the same as =.
    final String _sql = "SELECT * FROM spaceData WHERE serviceId == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serviceId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _cursorIndexOfServiceId = CursorUtil.getColumnIndex(_cursor, "serviceId");
      final int _cursorIndexOfModuleId = CursorUtil.getColumnIndex(_cursor, "moduleId");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndex(_cursor, "timestamp");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndex(_cursor, "version");
      final int _cursorIndexOfSpaceType = CursorUtil.getColumnIndex(_cursor, "spaceType");
      final int _cursorIndexOfSpaceCode = CursorUtil.getColumnIndex(_cursor, "spaceCode");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndex(_cursor, "priority");
      final int _cursorIndexOfContentInfo = CursorUtil.getColumnIndex(_cursor, "contentInfo");
      final int _cursorIndexOfContentTypeId = CursorUtil.getColumnIndex(_cursor, "contentTypeId");
      final int _cursorIndexOfAntifatigueExposureMax = CursorUtil.getColumnIndex(_cursor, "antifatigueExposureMax");
      final int _cursorIndexOfCornerRadius = CursorUtil.getColumnIndex(_cursor, "cornerRadius");
      final SpaceDataEntity _result;
      // Only the first row is mapped and any further matches are ignored; when nothing matches,
      // the method returns null.
      if (_cursor.moveToFirst()) {
        final int _tmpServiceId;
        _tmpServiceId = _cursor.getInt(_cursorIndexOfServiceId);
        final String _tmpModuleId;
        if (_cursor.isNull(_cursorIndexOfModuleId)) {
          _tmpModuleId = null;
        } else {
          _tmpModuleId = _cursor.getString(_cursorIndexOfModuleId);
        }
        final String _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
        }
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final String _tmpSpaceType;
        if (_cursor.isNull(_cursorIndexOfSpaceType)) {
          _tmpSpaceType = null;
        } else {
          _tmpSpaceType = _cursor.getString(_cursorIndexOfSpaceType);
        }
        final String _tmpSpaceCode;
        if (_cursor.isNull(_cursorIndexOfSpaceCode)) {
          _tmpSpaceCode = null;
        } else {
          _tmpSpaceCode = _cursor.getString(_cursorIndexOfSpaceCode);
        }
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final String _tmpContentInfo;
        if (_cursor.isNull(_cursorIndexOfContentInfo)) {
          _tmpContentInfo = null;
        } else {
          _tmpContentInfo = _cursor.getString(_cursorIndexOfContentInfo);
        }
        final int _tmpContentTypeId;
        _tmpContentTypeId = _cursor.getInt(_cursorIndexOfContentTypeId);
        final int _tmpAntifatigueExposureMax;
        _tmpAntifatigueExposureMax = _cursor.getInt(_cursorIndexOfAntifatigueExposureMax);
        final float _tmpCornerRadius;
        _tmpCornerRadius = _cursor.getFloat(_cursorIndexOfCornerRadius);
        _result = new SpaceDataEntity(_tmpServiceId,_tmpModuleId,_tmpTimestamp,_tmpVersion,_tmpSpaceType,_tmpSpaceCode,_tmpPriority,_tmpContentInfo,_tmpContentTypeId,_tmpAntifatigueExposureMax,_tmpCornerRadius);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flow<List<SpaceDataEntity>> getSpaceDataNeedToShowFlow() {
    // The subquery finds the smallest priority in the table, and the outer query keeps only rows
    // with that priority, newest timestamp first. For example, priorities 2, 1, 1, 3 yield the two
    // priority-1 rows. On an empty table MIN is NULL, the comparison is never true, and the list
    // is empty.
    final String _sql = "SELECT * FROM spaceData WHERE priority = (SELECT MIN(priority) FROM spaceData) ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means each run is not wrapped in a transaction. Listing spaceData makes the flow run
    // call() again after writes to that table and emit the new list.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"spaceData"}, new Callable<List<SpaceDataEntity>>() {
      @Override
      public List<SpaceDataEntity> call() throws Exception {
        // The same bound statement is re-run on every emission, so only the cursor is closed here.
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfServiceId = CursorUtil.getColumnIndex(_cursor, "serviceId");
          final int _cursorIndexOfModuleId = CursorUtil.getColumnIndex(_cursor, "moduleId");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndex(_cursor, "timestamp");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndex(_cursor, "version");
          final int _cursorIndexOfSpaceType = CursorUtil.getColumnIndex(_cursor, "spaceType");
          final int _cursorIndexOfSpaceCode = CursorUtil.getColumnIndex(_cursor, "spaceCode");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndex(_cursor, "priority");
          final int _cursorIndexOfContentInfo = CursorUtil.getColumnIndex(_cursor, "contentInfo");
          final int _cursorIndexOfContentTypeId = CursorUtil.getColumnIndex(_cursor, "contentTypeId");
          final int _cursorIndexOfAntifatigueExposureMax = CursorUtil.getColumnIndex(_cursor, "antifatigueExposureMax");
          final int _cursorIndexOfCornerRadius = CursorUtil.getColumnIndex(_cursor, "cornerRadius");
          final List<SpaceDataEntity> _result = new ArrayList<SpaceDataEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SpaceDataEntity _item;
            final int _tmpServiceId;
            _tmpServiceId = _cursor.getInt(_cursorIndexOfServiceId);
            final String _tmpModuleId;
            if (_cursor.isNull(_cursorIndexOfModuleId)) {
              _tmpModuleId = null;
            } else {
              _tmpModuleId = _cursor.getString(_cursorIndexOfModuleId);
            }
            final String _tmpTimestamp;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmpTimestamp = null;
            } else {
              _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
            }
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final String _tmpSpaceType;
            if (_cursor.isNull(_cursorIndexOfSpaceType)) {
              _tmpSpaceType = null;
            } else {
              _tmpSpaceType = _cursor.getString(_cursorIndexOfSpaceType);
            }
            final String _tmpSpaceCode;
            if (_cursor.isNull(_cursorIndexOfSpaceCode)) {
              _tmpSpaceCode = null;
            } else {
              _tmpSpaceCode = _cursor.getString(_cursorIndexOfSpaceCode);
            }
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final String _tmpContentInfo;
            if (_cursor.isNull(_cursorIndexOfContentInfo)) {
              _tmpContentInfo = null;
            } else {
              _tmpContentInfo = _cursor.getString(_cursorIndexOfContentInfo);
            }
            final int _tmpContentTypeId;
            _tmpContentTypeId = _cursor.getInt(_cursorIndexOfContentTypeId);
            final int _tmpAntifatigueExposureMax;
            _tmpAntifatigueExposureMax = _cursor.getInt(_cursorIndexOfAntifatigueExposureMax);
            final float _tmpCornerRadius;
            _tmpCornerRadius = _cursor.getFloat(_cursorIndexOfCornerRadius);
            _item = new SpaceDataEntity(_tmpServiceId,_tmpModuleId,_tmpTimestamp,_tmpVersion,_tmpSpaceType,_tmpSpaceCode,_tmpPriority,_tmpContentInfo,_tmpContentTypeId,_tmpAntifatigueExposureMax,_tmpCornerRadius);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is shared by every run of call(), so it is released only once the Callable
        // itself is finalized.
        _statement.release();
      }
    });
  }

  // Empty because no type converter is used: every column maps to a plain int, String or float.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
