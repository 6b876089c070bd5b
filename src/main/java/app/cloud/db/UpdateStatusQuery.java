/*
 * Room shared statement for updateSliceState that changes only the status of slices matching a
 * task id and number, leaving the error columns as they were.
 */
package app.cloud.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateStatusQuery extends SharedSQLiteStatement {
  public UpdateStatusQuery(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "update CloudSliceFile set status=? where file_task_id=? AND number=?";
  }
}
