/*
 * Implements the track DAO on a Room database. Inserts and deletes go through the two adapters
 * built in the constructor, while the count and the paged read run their own SQL through pooled
 * Room query objects. Every method first asserts that it is not inside a suspending transaction,
 * then wraps its work in a transaction of its own. A method marks that transaction successful only
 * once its result is ready, so endTransaction commits on normal return and rolls back when an
 * exception escapes.
 */
package app.track.db;

import android.database.Cursor;

import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;

public final class TrackDaoImpl implements TrackDao {
  public final RoomDatabase __db;

  public final TrackInsertAdapter __insertionAdapterOfCloudTrackEntity;

  public final TrackDeleteAdapter __deletionAdapterOfCloudTrackEntity;

  public TrackDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCloudTrackEntity = new TrackInsertAdapter(__db);
    this.__deletionAdapterOfCloudTrackEntity = new TrackDeleteAdapter(__db);
  }

  @Override
  public long insert(CloudTrackEntity track) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the row id of the row the adapter's insert statement just wrote.
      long _result = __insertionAdapterOfCloudTrackEntity.insertAndReturnId(track);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(List<CloudTrackEntity> cloudTrackEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the delete once per entity and sums the affected rows, so deleting
      // three tracks where one no longer exists returns 2, and an empty list returns 0.
      _total +=__deletionAdapterOfCloudTrackEntity.handleMultiple(cloudTrackEntities);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int count2() {
    final String _sql = "select count(track_id) from CloudTrackEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = __db.query(_statement, null);
      try {
        final int _result;
        // A count query normally yields exactly one row; the else branch still returns 0 if the
        // cursor comes back empty.
        if (_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the statement is returned to Room's pool even when reading
        // throws, so the statement must not be touched after this point.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CloudTrackEntity> getTracks(int trackType, int pageSize) {
    final String _sql = "select * from CloudTrackEntity where track_type =? limit ?";
    // The second argument is the number of placeholders, two here, and bind indices start at 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trackType);
    _argIndex = 2;
    // The page size becomes the SQL LIMIT; SQLite treats a negative limit as no limit.
    _statement.bindLong(_argIndex, pageSize);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = __db.query(_statement, null);
      try {
        // Columns are looked up by name because select * does not fix their order, and a missing
        // column throws instead of reading the wrong field.
        final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
        final int _cursorIndexOfTrackContent = CursorUtil.getColumnIndexOrThrow(_cursor, "track_content");
        final int _cursorIndexOfTrackType = CursorUtil.getColumnIndexOrThrow(_cursor, "track_type");
        final List<CloudTrackEntity> _result = new ArrayList<CloudTrackEntity>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final CloudTrackEntity _item;
          _item = new CloudTrackEntity();
          final long _tmpTrackId;
          _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
          _item.setTrackId(_tmpTrackId);
          final String _tmpTrackContent;
          // Content can be NULL in the table, so it is checked and stored as null rather than read
          // as a string.
          if (_cursor.isNull(_cursorIndexOfTrackContent)) {
            _tmpTrackContent = null;
          } else {
            _tmpTrackContent = _cursor.getString(_cursorIndexOfTrackContent);
          }
          _item.setTrackContent(_tmpTrackContent);
          final int _tmpTrackType;
          _tmpTrackType = _cursor.getInt(_cursorIndexOfTrackType);
          _item.setTrackType(_tmpTrackType);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }
}
