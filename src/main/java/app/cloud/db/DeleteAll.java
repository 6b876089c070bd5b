/*
 * Holds Room's reusable compiled statement that removes every row from cloudIOFile; nothing needs
 * binding.
 */
package app.cloud.db;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class DeleteAll extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE from cloudIOFile";
    }

    public DeleteAll(RoomDatabase db) {
        super(db);
    }
}
