/*
 * Binds a CloudSliceFile's fields to an INSERT OR REPLACE statement, one slice per execution, for
 * the batch insert in the slice DAO.
 */
package app.cloud.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class SliceFileInsertAdapter extends EntityInsertionAdapter<CloudSliceFile> {
    public SliceFileInsertAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, CloudSliceFile value) {
        // Positions follow createQuery's column list: task id, size, number, chunk size, status,
        // error code, then error message. The message is the only nullable value and is bound as
        // NULL when absent.
        stmt.bindLong(1, value.fileTaskId);
        stmt.bindLong(2, value.sliceSize);
        stmt.bindLong(3, value.sliceNumber);
        stmt.bindLong(4, value.chunkSize);
        stmt.bindLong(5, value.status);
        stmt.bindLong(6, value.errorCode);
        if (value.errorMsg == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, value.errorMsg);
        }
    }

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `CloudSliceFile` (`file_task_id`,`size`,`number`,`chunk_size`,`status`,`error_code`,`error_msg`) VALUES (?,?,?,?,?,?,?)";
    }
}
