/*
 * SQL that changes only the status column of slices matching a task id and number, leaving the
 * error columns untouched.
 */
package app.cloud.db;

import app.support.o_2;
import app.support.s_2;

public final class AltUpdateStatusQuery extends s_2 {
  public AltUpdateStatusQuery(o_2 database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "update CloudSliceFile set status=? where file_task_id=? AND number=?";
  }
}
