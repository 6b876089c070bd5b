/*
 * Binds a CloudTransferRecord's six public fields to an INSERT OR REPLACE statement, which
 * insertRecord executes.
 */
package app.cloud.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class CloudTransferRecordInsertAdapter extends EntityInsertionAdapter<CloudTransferRecord> {
    public CloudTransferRecordInsertAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, CloudTransferRecord value) {
        // Placeholder positions follow the column list: _key, transfer_type, file_size, data,
        // success_count, fail_count. Only key can be null, and it is then bound as NULL; the int
        // fields are widened to long when bound.
        if (value.key == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.key);
        }
        stmt.bindLong(2, value.transferType);
        stmt.bindLong(3, value.fileSize);
        stmt.bindLong(4, value.transferData);
        stmt.bindLong(5, value.successCount);
        stmt.bindLong(6, value.failCount);
    }

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `CloudTransferRecordEntity` (`_key`,`transfer_type`,`file_size`,`data`,`success_count`,`fail_count`) VALUES (?,?,?,?,?,?)";
    }
}
