package app.cloud.db;

import app.support.o_2;
import app.support.s_2;

/**
 * Updates all slices of one task, with no filter on status.
 */
public final class UpdateTaskResultQuery extends s_2 {
  public UpdateTaskResultQuery(o_2 database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=?";
  }
}
