package app.cloud.db;

import app.support.o_2;
import app.support.s_2;

/**
 * Sets one slice's status and error fields, matched by task id and number.
 */
public final class UpdateResultQuery extends s_2 {
  public UpdateResultQuery(o_2 database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND number=?";
  }
}
