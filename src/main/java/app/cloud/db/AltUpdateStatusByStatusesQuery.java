/*
 * Matches a task's slices whose current status equals either of the last two placeholders, then
 * sets status and both error columns; updateSlice uses it.
 */
package app.cloud.db;

import app.support.o_2;
import app.support.s_2;

public final class AltUpdateStatusByStatusesQuery extends s_2 {
  public AltUpdateStatusByStatusesQuery(o_2 database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND (status =? or status =?)";
  }
}
