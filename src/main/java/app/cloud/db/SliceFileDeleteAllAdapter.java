/*
 * Reusable compiled statement that removes every row from the CloudSliceFile table;
 * deleteAllSlices executes it.
 */
package app.cloud.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SliceFileDeleteAllAdapter extends SharedSQLiteStatement {
    public SliceFileDeleteAllAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM CloudSliceFile";
    }
}
