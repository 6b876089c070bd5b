package app.cloud.db;

import app.support.o_2;
import app.support.s_2;

/**
 * Unfiltered delete that clears the table for all tasks at once.
 */
public final class DeleteAllQuery extends s_2{
    public DeleteAllQuery(o_2 database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM CloudSliceFile";
    }
}
