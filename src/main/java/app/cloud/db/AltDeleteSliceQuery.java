/*
 * Holds the SQL that deletes the slice rows matching both a file task id and a slice number.
 */
package app.cloud.db;

import app.support.o_2;
import app.support.s_2;

public final class AltDeleteSliceQuery extends s_2{
    public AltDeleteSliceQuery(o_2 database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "delete from CloudSliceFile  where file_task_id=? AND number=?";
    }
}
