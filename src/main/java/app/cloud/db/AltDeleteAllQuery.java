/*
 * Holds the SQL that removes every CloudSliceFile row; CloudSliceDaoAlt.deleteAllSlices uses it.
 */
package app.cloud.db;

import app.support.o_2;
import app.support.s_2;

public final class AltDeleteAllQuery extends s_2{
    public AltDeleteAllQuery(o_2 database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM CloudSliceFile";
    }
}
