package app.cloud.db;

import app.support.UpdateConfigItem;
import app.support.SupportDatabase;

/**
 * Path-keyed delete; all eight values must match, including cloud_id and thumb_info.
 */
public final class DeleteByPath extends UpdateConfigItem {
    @Override
    public final String createQuery() {
        return "DELETE from cloudIOFile WHERE module=? AND zone=? AND type=? AND file_path=? "
                + "AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }

    public DeleteByPath(SupportDatabase db) {
        super(db);
    }
}
