package app.cynenix;

import app.support.o_2;
import app.support.s_2;

public final class CloudKeyValueDaoImpl3$DeleteAdapter extends s_2 {
    public CloudKeyValueDaoImpl3$DeleteAdapter(o_2 database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // Exact-key delete, unlike the prefix form deleteByKey runs.
        return "delete from CloudKeyValue where cloudkey=?";
    }
}
