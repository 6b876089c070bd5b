/*
 * SQL that sets status, error_code and error_msg on slices matching a task id and number;
 * updateSliceError uses it.
 */
package app.cloud.db;

import app.support.o_2;
import app.support.s_2;

public final class AltUpdateResultQuery extends s_2 {
  public AltUpdateResultQuery(o_2 database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND number=?";
  }
}
