/*
 * Supplies SQL that deletes rows whose cloudkey starts with the bound text, matched with LIKE.
 */
package app.cynenix;

import app.support.o_2;
import app.support.s_2;

public final class CloudKeyValueDaoImpl2$DeletePrefixAdapter extends s_2 {
    public CloudKeyValueDaoImpl2$DeletePrefixAdapter(o_2 database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "delete from CloudKeyValue where cloudkey LIKE ? || '%'";
    }
}
