package app.cloud.db;

import app.support.o_2;
import app.support.s_2;

/**
 * Removes one slice, identified by task id and slice number.
 */
public final class DeleteSliceQuery extends s_2{
    public DeleteSliceQuery(o_2 database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "delete from CloudSliceFile  where file_task_id=? AND number=?";
    }
}
