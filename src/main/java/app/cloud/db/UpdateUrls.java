package app.cloud.db;

import app.support.UpdateConfigItem;
import app.support.SupportDatabase;

/**
 * Binds io_url, then complete_url, then the six uri-key values, in that order.
 */
public final class UpdateUrls extends UpdateConfigItem {
    @Override
    public final String createQuery() {
        return "UPDATE cloudIOFile SET io_url=?, complete_url=? WHERE module=? AND zone=? " +
                "AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }

    public UpdateUrls(SupportDatabase db) {
        super(db);
    }
}
