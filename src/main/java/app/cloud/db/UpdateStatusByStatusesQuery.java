/*
 * Room shared statement for updateSlice that sets status and both error columns on a task's slices
 * whose current status equals either of the last two placeholders.
 */
package app.cloud.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateStatusByStatusesQuery extends SharedSQLiteStatement {
  public UpdateStatusByStatusesQuery(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND (status =? or status =?)";
  }
}
