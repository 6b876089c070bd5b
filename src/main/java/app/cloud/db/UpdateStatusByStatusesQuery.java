package app.cloud.db;

import app.support.o_2;
import app.support.s_2;

/**
 * Like the single-status update, but matches either of two statuses.
 */
public final class UpdateStatusByStatusesQuery extends s_2 {
  public UpdateStatusByStatusesQuery(o_2 database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND (status =? or status =?)";
  }
}
