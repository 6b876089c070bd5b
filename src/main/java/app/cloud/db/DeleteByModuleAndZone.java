/*
 * Holds a reusable Room statement that deletes the rows of one module within one zone; module
 * binds at index 1 and zone at index 2.
 */
package app.cloud.db;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class DeleteByModuleAndZone extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE from cloudIOFile WHERE module=? and zone=?";
    }

    public DeleteByModuleAndZone(RoomDatabase db) {
        super(db);
    }
}
