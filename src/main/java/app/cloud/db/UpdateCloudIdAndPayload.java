package app.cloud.db;

import app.support.UpdateConfigItem;
import app.support.SupportDatabase;

/**
 * cloud_id and check_payload are set together on the same uri-keyed row.
 */
public final class UpdateCloudIdAndPayload extends UpdateConfigItem {
    @Override
    public final String createQuery() {
        return "UPDATE cloudIOFile SET cloud_id=?, check_payload=? WHERE module=? AND zone=? "
                + "AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }

    public UpdateCloudIdAndPayload(SupportDatabase db) {
        super(db);
    }
}
