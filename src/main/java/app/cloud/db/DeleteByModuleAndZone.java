package app.cloud.db;

import app.support.UpdateConfigItem;
import app.support.SupportDatabase;

/**
 * Narrower than DeleteByModule: both the module and the zone must match.
 */
public final class DeleteByModuleAndZone extends UpdateConfigItem {
    @Override
    public final String createQuery() {
        return "DELETE from cloudIOFile WHERE module=? and zone=?";
    }

    public DeleteByModuleAndZone(SupportDatabase db) {
        super(db);
    }
}
