/*
 * Holds a reusable compiled statement that removes every row of the CloudSliceRule table when
 * executed.
 */
package app.cloud.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CloudSliceRuleDeleteAllAdapter extends SharedSQLiteStatement {
    public CloudSliceRuleDeleteAllAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM CloudSliceRule";
    }
}
