package app.cloud.db;

import app.support.UpdateConfigItem;
import app.support.SupportDatabase;

/**
 * Changes only file_size, which is bound first, on a uri-keyed row.
 */
public final class UpdateFileSize extends UpdateConfigItem {
    @Override
    public final String createQuery() {
        return "UPDATE cloudIOFile SET file_size=? WHERE module=? AND zone=? "
                + " AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }

    public UpdateFileSize(SupportDatabase db) {
        super(db);
    }
}
