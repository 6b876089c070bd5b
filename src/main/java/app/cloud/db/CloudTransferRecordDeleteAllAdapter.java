/*
 * Reusable compiled statement that empties the CloudTransferRecordEntity table; deleteAll runs it
 * and reports the number of rows removed.
 */
package app.cloud.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CloudTransferRecordDeleteAllAdapter extends SharedSQLiteStatement {
    public CloudTransferRecordDeleteAllAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM CloudTransferRecordEntity";
    }
}
