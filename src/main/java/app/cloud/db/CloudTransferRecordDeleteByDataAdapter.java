/*
 * Reusable statement that removes transfer records whose data column is strictly below its single
 * parameter; deleteRecordsOlderThan runs it.
 */
package app.cloud.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CloudTransferRecordDeleteByDataAdapter extends SharedSQLiteStatement {
    public CloudTransferRecordDeleteByDataAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM CloudTransferRecordEntity WHERE data < ? ";
    }
}
