/*
 * Room shared statement for updateStatusByTaskId that sets status, error_code and error_msg on
 * every slice of a file task regardless of its current status.
 */
package app.cloud.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateTaskResultQuery extends SharedSQLiteStatement {
  public UpdateTaskResultQuery(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=?";
  }
}
