package app.cloud.db;

import app.support.o_2;
import app.support.s_2;

/**
 * Removes every slice that belongs to one task id.
 */
public final class DeleteTaskQuery extends s_2{
    public DeleteTaskQuery(o_2 database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "delete from CloudSliceFile  where file_task_id=?";
    }
}
