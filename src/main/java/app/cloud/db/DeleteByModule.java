/*
 * Holds a reusable Room statement that deletes every row of one module; its single placeholder
 * takes the module name.
 */
package app.cloud.db;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class DeleteByModule extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE from cloudIOFile WHERE module=?";
    }

    public DeleteByModule(RoomDatabase db) {
        super(db);
    }
}
