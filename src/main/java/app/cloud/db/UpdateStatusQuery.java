package app.cloud.db;

import app.support.o_2;
import app.support.s_2;

/**
 * Changes only the status of one slice and leaves the error fields untouched.
 */
public final class UpdateStatusQuery extends s_2 {
  public UpdateStatusQuery(o_2 database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "update CloudSliceFile set status=? where file_task_id=? AND number=?";
  }
}
