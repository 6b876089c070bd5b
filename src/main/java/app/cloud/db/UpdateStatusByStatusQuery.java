package app.cloud.db;

import app.support.o_2;
import app.support.s_2;

/**
 * Updates every slice of a task that currently has the given status.
 */
public final class UpdateStatusByStatusQuery extends s_2 {
  public UpdateStatusByStatusQuery(o_2 database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND status =?";
  }
}
