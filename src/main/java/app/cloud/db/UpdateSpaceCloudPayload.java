package app.cloud.db;

import app.support.UpdateConfigItem;
import app.support.SupportDatabase;

/**
 * Sets five columns at once; the eleven placeholders are five SET values, then the uri key.
 */
public final class UpdateSpaceCloudPayload extends UpdateConfigItem {
    @Override
    public final String createQuery() {
        return "UPDATE cloudIOFile SET space_id=?, cloud_id=?, check_payload=?, io_url=?, complete_url=? WHERE module=? AND zone=? " +
                "AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }

    public UpdateSpaceCloudPayload(SupportDatabase db) {
        super(db);
    }
}
