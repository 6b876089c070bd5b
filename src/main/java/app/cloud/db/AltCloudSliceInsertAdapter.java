/*
 * Supplies the insert-or-replace SQL for one CloudSliceFile row and fills its seven placeholders
 * from the entity's fields in column order.
 */
package app.cloud.db;

import app.support.k_2;
import app.support.o_2;
import l1.f_2;

public final class AltCloudSliceInsertAdapter extends k_2 {
  public AltCloudSliceInsertAdapter(o_2 database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "INSERT OR REPLACE INTO `CloudSliceFile` (`file_task_id`,`size`,`number`,`chunk_size`,`status`,`error_code`,`error_msg`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final void bind(f_2 stmt, Object value) {
    CloudSliceFile slice=(CloudSliceFile)value;
    stmt.q(1, slice.fileTaskId);
    stmt.q(2, slice.sliceSize);
    stmt.q(3, slice.sliceNumber);
    stmt.q(4, slice.chunkSize);
    stmt.q(5, slice.status);
    stmt.q(6, slice.errorCode);
    String errorMsg = slice.errorMsg;
    // errorMsg is the only field checked for null; a null message goes through a separate call at
    // position 7 instead of the string one.
    if (errorMsg == null) {
      stmt.F(7);
    } else {
      stmt.h(7, errorMsg);
    }
  }
}
