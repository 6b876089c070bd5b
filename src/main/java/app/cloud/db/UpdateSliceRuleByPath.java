/*
 * Holds a reusable Room statement that sets slice_rule_id on rows matching the path key, which
 * adds cloud_id and thumb_info to the uri key; nine bindings, rule id first.
 */
package app.cloud.db;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class UpdateSliceRuleByPath extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE cloudIOFile SET slice_rule_id=? WHERE module=? AND zone=? "+
                " AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }

    public UpdateSliceRuleByPath(RoomDatabase db) {
        super(db);
    }
}
