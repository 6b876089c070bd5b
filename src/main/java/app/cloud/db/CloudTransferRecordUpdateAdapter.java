/*
 * Reusable statement that overwrites data, success_count and fail_count of every transfer record
 * whose _key equals the last parameter.
 */
package app.cloud.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CloudTransferRecordUpdateAdapter extends SharedSQLiteStatement {
    public CloudTransferRecordUpdateAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        return "UPDATE CloudTransferRecordEntity SET data=?, success_count=?, fail_count=? WHERE _key=? ";
    }
}
