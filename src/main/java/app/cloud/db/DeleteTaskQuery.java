/*
 * Room shared statement whose SQL deletes all slice rows of one file task through its single
 * file_task_id placeholder.
 */
package app.cloud.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteTaskQuery extends SharedSQLiteStatement{
    public DeleteTaskQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "delete from CloudSliceFile  where file_task_id=?";
    }
}
