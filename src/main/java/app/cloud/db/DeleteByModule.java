package app.cloud.db;

import app.support.UpdateConfigItem;
import app.support.SupportDatabase;

/**
 * Clears every row of a module, whatever its zone, type or file key.
 */
public final class DeleteByModule extends UpdateConfigItem {
    @Override
    public final String createQuery() {
        return "DELETE from cloudIOFile WHERE module=?";
    }

    public DeleteByModule(SupportDatabase db) {
        super(db);
    }
}
