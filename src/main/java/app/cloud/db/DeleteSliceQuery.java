/*
 * Room shared statement whose SQL deletes the slice rows matching both a file task id and a slice
 * number, with the placeholders in that order.
 */
package app.cloud.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteSliceQuery extends SharedSQLiteStatement{
    public DeleteSliceQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "delete from CloudSliceFile  where file_task_id=? AND number=?";
    }
}
