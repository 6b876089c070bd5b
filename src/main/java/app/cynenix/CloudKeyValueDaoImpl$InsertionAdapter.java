package app.cynenix;

import app.support.k_2;
import app.support.o_2;

import l1.f_2;

public final class CloudKeyValueDaoImpl$InsertionAdapter extends k_2 {
    @Override
    public final String createQuery() {
        // A row that conflicts on a unique constraint is replaced rather than failing the insert.
        return "INSERT OR REPLACE INTO `CloudKeyValue` (`cloudkey`,`cloudvalue`) VALUES (?,?)";
    }

    @Override
    public final void bind(f_2 statement, Object obj) {
        // Bind order follows the column list: key first, then value. Null fields take their own
        // branch.
        CloudKeyValue cloudKeyValue = (CloudKeyValue) obj;
        if (cloudKeyValue.key == null) {
            statement.F(1);
        } else {
            statement.h(1, cloudKeyValue.key);
        }
        if (cloudKeyValue.value == null) {
            statement.F(2);
        } else {
            statement.h(2, cloudKeyValue.value);
        }
    }

    public CloudKeyValueDaoImpl$InsertionAdapter(o_2 database) {
        super(database);
    }
}
