/*
 * Room shared statement for updateSliceStatus that moves a task's slices whose status equals the
 * last placeholder to a new status and overwrites both error columns.
 */
package app.cloud.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateStatusByStatusQuery extends SharedSQLiteStatement {
  public UpdateStatusByStatusQuery(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND status =?";
  }
}
