/*
 * Holds a reusable Room statement that sets slice_rule_id on rows matching the uri key, the by-uri
 * counterpart of UpdateSliceRuleByPath; seven bindings, rule id first.
 */
package app.cloud.db;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class UpdateSliceRuleId extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE cloudIOFile SET slice_rule_id=? WHERE module=? AND zone=? "
                + "AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }

    public UpdateSliceRuleId(RoomDatabase db) {
        super(db);
    }
}
