package app.cynenix;

import app.support.o_2;
import app.support.s_2;

public final class CloudKeyValueDaoImpl$DeleteAllAdapter extends s_2 {
    public CloudKeyValueDaoImpl$DeleteAllAdapter(o_2 database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // No where clause; every row is removed.
        return "delete from CloudKeyValue";
    }
}
