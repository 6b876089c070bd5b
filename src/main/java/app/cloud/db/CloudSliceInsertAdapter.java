/*
 * Room insertion adapter for CloudSliceFile. Room compiles the insert-or-replace SQL and calls
 * bind once for each entity it writes, so a slice that conflicts on a unique key replaces the
 * stored row instead of failing.
 */
package app.cloud.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class CloudSliceInsertAdapter extends EntityInsertionAdapter {
  public CloudSliceInsertAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "INSERT OR REPLACE INTO `CloudSliceFile` (`file_task_id`,`size`,`number`,`chunk_size`,`status`,`error_code`,`error_msg`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final void bind(SupportSQLiteStatement stmt, Object value) {
    CloudSliceFile slice=(CloudSliceFile)value;
    stmt.bindLong(1, slice.fileTaskId);
    stmt.bindLong(2, slice.sliceSize);
    stmt.bindLong(3, slice.sliceNumber);
    stmt.bindLong(4, slice.chunkSize);
    stmt.bindLong(5, slice.status);
    stmt.bindLong(6, slice.errorCode);
    String errorMsg = slice.errorMsg;
    // A null message has to go through bindNull; the other six values are bound as longs in column
    // order, at positions 1 to 6.
    if (errorMsg == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, errorMsg);
    }
  }
}
