/*
 * Room shared statement for updateSliceError that sets status, error_code and error_msg on slices
 * matching a task id and slice number, with five placeholders in total.
 */
package app.cloud.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateResultQuery extends SharedSQLiteStatement {
  public UpdateResultQuery(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND number=?";
  }
}
