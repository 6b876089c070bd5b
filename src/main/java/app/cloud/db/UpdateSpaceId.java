package app.cloud.db;

import app.support.UpdateConfigItem;
import app.support.SupportDatabase;

/**
 * Changes only space_id on the row identified by the uri key.
 */
public final class UpdateSpaceId extends UpdateConfigItem  {
    @Override
    public final String createQuery() {
        return "UPDATE cloudIOFile SET space_id=? WHERE module=? AND zone=? "
                + "AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }

    public UpdateSpaceId(SupportDatabase db) {
        super(db);
    }
}
