/*
 * SQL that moves a task's slices from one status to a new one and also overwrites error_code and
 * error_msg; updateSliceStatus uses it.
 */
package app.cloud.db;

import app.support.o_2;
import app.support.s_2;

public final class AltUpdateStatusByStatusQuery extends s_2 {
  public AltUpdateStatusByStatusQuery(o_2 database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND status =?";
  }
}
