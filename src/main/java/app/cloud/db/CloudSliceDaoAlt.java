/*
 * Implements CloudSliceDao for the CloudSliceFile table, with one statement object per write query
 * plus an insert adapter, all built from the same o_2 database in the constructor. Every write
 * method follows one order: call assertNotSuspendingTransaction, acquire the statement, fill its
 * placeholders, run it between beginTransaction and endTransaction, and hand it back with release
 * in the finally block. The two reads build a q_2 query from literal SQL and read a Cursor inside
 * the same begin/end bracket. They return the mapped rows or a count.
 */
package app.cloud.db;

import android.database.Cursor;

import app.support.o_2;
import app.support.q_2;

import j1.b_2;
import l1.f_2;

import java.util.ArrayList;
import java.util.List;

public final class CloudSliceDaoAlt implements CloudSliceDao {

  /**
   * The one database object that every statement below is built from and that every transaction
   * bracket uses.
   */
  public final o_2 database;

  public final AltUpdateResultQuery updateResultQuery;

  public final AltCloudSliceInsertAdapter insertAdapter;

  public final AltUpdateStatusQuery updateStatusQuery;

  public final AltUpdateStatusByStatusQuery updateStatusByStatusQuery;

  public final AltUpdateStatusByStatusesQuery updateStatusByStatusesQuery;

  public final AltUpdateTaskResultQuery updateTaskResultQuery;

  public final AltDeleteTaskQuery deleteTaskQuery;

  public final AltDeleteAllQuery deleteAllQuery;

  /**
   * Statements are created once here and kept for the life of the DAO; each method then goes
   * through acquire and release on these fields instead of building its own.
   */
  public CloudSliceDaoAlt(o_2 database) {
    this.database = database;
    this.insertAdapter = new AltCloudSliceInsertAdapter(database);
    this.updateResultQuery = new AltUpdateResultQuery(database);
    this.updateStatusQuery = new AltUpdateStatusQuery(database);
    this.updateStatusByStatusQuery = new AltUpdateStatusByStatusQuery(database);
    this.updateStatusByStatusesQuery = new AltUpdateStatusByStatusesQuery(database);
    this.updateTaskResultQuery = new AltUpdateTaskResultQuery(database);
    new AltDeleteSliceQuery(database);
    this.deleteTaskQuery = new AltDeleteTaskQuery(database);
    this.deleteAllQuery = new AltDeleteAllQuery(database);
  }

  /**
   * Passes the whole list to the adapter inside one begin/end bracket; setTransactionSuccessful is
   * reached only if insert returns without throwing, and endTransaction runs in either case.
   */
  @Override
  public final void insertSlices(List<CloudSliceFile> slices) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertAdapter.insert(slices
              );
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Positions 1 to 5 line up with the status-by-status SQL as new status, error_code 0, an empty
   * error_msg, fileTaskId and the status to match. Example: (2, 42, 1) targets the slices of task
   * 42 whose status is 1.
   */
  @Override
  public final int updateSliceStatus(int status, long fileTaskId, int oldStatus) {
    database.assertNotSuspendingTransaction();
    final f_2 stmt = updateStatusByStatusQuery.acquire();
    int argIndex = 1;
    stmt.q(argIndex, status);
    argIndex = 2;
    stmt.q(argIndex, 0);
    argIndex = 3;
    stmt.h(argIndex, "");
    argIndex = 4;
    stmt.q(argIndex, fileTaskId);
    argIndex = 5;
    stmt.q(argIndex, oldStatus);
    // Values are filled before the bracket opens and only the execution sits inside it; the
    // finally block ends the bracket and releases the statement even when execution throws.
    database.beginTransaction();
    try {
      final int result = stmt.j();
      database.setTransactionSuccessful();
      return result;
    } finally {
      database.endTransaction();
      updateStatusByStatusQuery.release(stmt);
    }
  }

  /**
   * Targets one slice by fileTaskId and sliceNumber and writes status, errorCode and errorMsg; a
   * null errorMsg takes the separate call at position 3, as the insert adapter does at position 7.
   */
  @Override
  public final int updateSliceError(int status, int errorCode, String errorMsg, long fileTaskId,
      int sliceNumber) {
    database.assertNotSuspendingTransaction();
    final f_2 stmt = updateResultQuery.acquire();
    int argIndex = 1;
    stmt.q(argIndex, status);
    argIndex = 2;
    stmt.q(argIndex, errorCode);
    argIndex = 3;
    if (errorMsg == null) {
      stmt.F(argIndex);
    } else {
      stmt.h(argIndex, errorMsg);
    }
    argIndex = 4;
    stmt.q(argIndex, fileTaskId);
    argIndex = 5;
    stmt.q(argIndex, sliceNumber);
    database.beginTransaction();
    try {
      final int result = stmt.j();
      database.setTransactionSuccessful();
      return result;
    } finally {
      database.endTransaction();
      updateResultQuery.release(stmt);
    }
  }

  /**
   * Writes only the status column for the slice at fileTaskId and sliceNumber; the SQL has three
   * placeholders, so the positions stop at 3.
   */
  @Override
  public final int updateSliceState(int status, long fileTaskId, int sliceNumber) {
    database.assertNotSuspendingTransaction();
    final f_2 stmt = updateStatusQuery.acquire();
    int argIndex = 1;
    stmt.q(argIndex, status);
    argIndex = 2;
    stmt.q(argIndex, fileTaskId);
    argIndex = 3;
    stmt.q(argIndex, sliceNumber);
    database.beginTransaction();
    try {
      final int result = stmt.j();
      database.setTransactionSuccessful();
      return result;
    } finally {
      database.endTransaction();
      updateStatusQuery.release(stmt);
    }
  }

  /**
   * Works like updateSliceStatus but matches either of two current statuses, with positions 5 and
   * 6 carrying from and to. Example: (0, 7, 2, 3) targets task 7's slices at status 2 or 3.
   */
  @Override
  public final int updateSlice(int status, long fileTaskId, int from, int to) {
    database.assertNotSuspendingTransaction();
    final f_2 stmt = updateStatusByStatusesQuery.acquire();
    int argIndex = 1;
    stmt.q(argIndex, status);
    argIndex = 2;
    stmt.q(argIndex, 0);
    argIndex = 3;
    stmt.h(argIndex, "");
    argIndex = 4;
    stmt.q(argIndex, fileTaskId);
    argIndex = 5;
    stmt.q(argIndex, from);
    argIndex = 6;
    stmt.q(argIndex, to);
    database.beginTransaction();
    try {
      final int result = stmt.j();
      database.setTransactionSuccessful();
      return result;
    } finally {
      database.endTransaction();
      updateStatusByStatusesQuery.release(stmt);
    }
  }

  /**
   * Writes status, 0 and an empty error_msg to every slice of the task, because its SQL filters on
   * file_task_id alone.
   */
  @Override
  public final int updateStatusByTaskId(int status, long fileTaskId) {
    database.assertNotSuspendingTransaction();
    final f_2 stmt = updateTaskResultQuery.acquire();
    int argIndex = 1;
    stmt.q(argIndex, status);
    argIndex = 2;
    stmt.q(argIndex, 0);
    argIndex = 3;
    stmt.h(argIndex, "");
    argIndex = 4;
    stmt.q(argIndex, fileTaskId);
    database.beginTransaction();
    try {
      final int result = stmt.j();
      database.setTransactionSuccessful();
      return result;
    } finally {
      database.endTransaction();
      updateTaskResultQuery.release(stmt);
    }
  }

  /**
   * Removes all slices of one task; file_task_id is the SQL's only placeholder.
   */
  @Override
  public final int delete(long fileTaskId) {
    database.assertNotSuspendingTransaction();
    final f_2 stmt = deleteTaskQuery.acquire();
    int argIndex = 1;
    stmt.q(argIndex, fileTaskId);
    database.beginTransaction();
    try {
      final int result = stmt.j();
      database.setTransactionSuccessful();
      return result;
    } finally {
      database.endTransaction();
      deleteTaskQuery.release(stmt);
    }
  }

  /**
   * The SQL has no placeholders, so the method goes straight from acquire to the bracket.
   */
  @Override
  public final int deleteAllSlices() {
    database.assertNotSuspendingTransaction();
    final f_2 stmt = deleteAllQuery.acquire();
    database.beginTransaction();
    try {
      final int result = stmt.j();
      database.setTransactionSuccessful();
      return result;
    } finally {
      database.endTransaction();
      deleteAllQuery.release(stmt);
    }
  }

  /**
   * Reads the task's slices, ordered by number ascending, into a list presized to the cursor's row
   * count; with no matching rows the list comes back empty.
   */
  @Override
  public final List<CloudSliceFile> querySlices(long fileTaskId) {
    final String sql = "SELECT * FROM CloudSliceFile WHERE file_task_id=? ORDER BY number ASC";
    final q_2 statement = q_2.i(sql, 1);
    int argIndex = 1;
    statement.q(argIndex, fileTaskId);
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final Cursor cursor = database.query(statement, null);
      try {
        // Column positions are resolved by name once, before the loop, and reused for every row.
        final int indexOfFileTaskId = b_2.a(cursor, "file_task_id");
        final int indexOfSize = b_2.a(cursor, "size");
        final int indexOfNumber = b_2.a(cursor, "number");
        final int indexOfChunkSize = b_2.a(cursor, "chunk_size");
        final int indexOfStatus = b_2.a(cursor, "status");
        final int indexOfErrorCode = b_2.a(cursor, "error_code");
        final int indexOfErrorMsg = b_2.a(cursor, "error_msg");
        final List<CloudSliceFile> result = new ArrayList<CloudSliceFile>(cursor.getCount());
        while (cursor.moveToNext()) {
          final CloudSliceFile item;
          final long tmpFileTaskId;
          tmpFileTaskId = cursor.getLong(indexOfFileTaskId);
          final long tmpSize;
          tmpSize = cursor.getLong(indexOfSize);
          final int tmpNumber;
          tmpNumber = cursor.getInt(indexOfNumber);
          final long tmpChunkSize;
          tmpChunkSize = cursor.getLong(indexOfChunkSize);
          item = new CloudSliceFile(tmpFileTaskId,tmpSize,tmpNumber,tmpChunkSize);
          final int tmpStatus;
          tmpStatus = cursor.getInt(indexOfStatus);
          item.status = tmpStatus;
          final int tmpErrorCode;
          tmpErrorCode = cursor.getInt(indexOfErrorCode);
          item.errorCode = tmpErrorCode;
          final String tmpErrorMsg;
          // error_msg is the only column checked for NULL, so a slice stored without a message
          // comes back with errorMsg null rather than an empty string.
          if (cursor.isNull(indexOfErrorMsg)) {
            tmpErrorMsg = null;
          } else {
            tmpErrorMsg = cursor.getString(indexOfErrorMsg);
          }
          item.errorMsg = tmpErrorMsg;
          result.add(item);
        }
        // Marked successful only after every row is mapped; the inner finally closes the cursor
        // and calls n on the query before the outer finally ends the bracket.
        database.setTransactionSuccessful();
        return result;
      } finally {
        cursor.close();
        statement.n();
      }
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Counts all rows across every task; when moveToFirst finds no row, the result falls back to 0.
   */
  @Override
  public final int countSlices() {
    final String sql = "SELECT COUNT(*) FROM CloudSliceFile";
    final q_2 statement = q_2.i(sql, 0);
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final Cursor cursor = database.query(statement, null);
      try {
        final int result;
        if (cursor.moveToFirst()) {
          result = cursor.getInt(0);
        } else {
          result = 0;
        }
        database.setTransactionSuccessful();
        return result;
      } finally {
        cursor.close();
        statement.n();
      }
    } finally {
      database.endTransaction();
    }
  }
}
