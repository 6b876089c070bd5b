package app.cloud.db;

import app.support.UpdateConfigItem;
import app.support.SupportDatabase;

/**
 * Has no WHERE clause and empties the whole cloudIOFile table.
 */
public final class DeleteAll extends UpdateConfigItem {
    @Override
    public final String createQuery() {
        return "DELETE from cloudIOFile";
    }

    public DeleteAll(SupportDatabase db) {
        super(db);
    }
}
