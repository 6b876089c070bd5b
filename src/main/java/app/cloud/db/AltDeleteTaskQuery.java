/*
 * Holds the SQL that deletes every slice row of one file task; its only placeholder is
 * file_task_id.
 */
package app.cloud.db;

import app.support.o_2;
import app.support.s_2;

public final class AltDeleteTaskQuery extends s_2{
    public AltDeleteTaskQuery(o_2 database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "delete from CloudSliceFile  where file_task_id=?";
    }
}
