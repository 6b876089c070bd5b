package app.cloud.db;

import app.support.UpdateConfigItem;
import app.support.SupportDatabase;

/**
 * Path-keyed: slice_rule_id, then eight key values, with cloudThumbInfo matched against
 * thumb_info.
 */
public final class UpdateSliceRuleByPath extends UpdateConfigItem {
    @Override
    public final String createQuery() {
        return "UPDATE cloudIOFile SET slice_rule_id=? WHERE module=? AND zone=? "+
                " AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }

    public UpdateSliceRuleByPath(SupportDatabase db) {
        super(db);
    }
}
