/*
 * Maps a CloudSliceRule onto the five placeholders of an INSERT OR IGNORE statement, which the
 * slice-rule DAO executes through insertAndReturnId.
 */
package app.cloud.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceRule;

public final class CloudSliceRuleInsertAdapter extends EntityInsertionAdapter<CloudSliceRule> {
    public CloudSliceRuleInsertAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, CloudSliceRule value) {
        // Placeholder positions follow the column list in createQuery: 1 rule_id, 2
        // small_file_threshold, 3 enable_encryption, 4 large_file_rules, 5 time. Nullable strings
        // are bound as NULL.
        if (value.getRuleId() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.getRuleId());
        }
        stmt.bindLong(2, value.getSmallFileThreshold());
        // SQLite has no boolean type, so true is written as 1 and false as 0.
        final int _tmp = value.isEnableEncryption() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getLargeFileRulesJson() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.getLargeFileRulesJson());
        }
        stmt.bindLong(5, value.getTime());
    }

    @Override
    public String createQuery() {
        // On a constraint clash, OR IGNORE keeps the existing row and drops the new one, so
        // re-inserting a rule does not overwrite it.
        return "INSERT OR IGNORE INTO `CloudSliceRule` (`rule_id`,`small_file_threshold`,`enable_encryption`,`large_file_rules`,`time`) VALUES (?,?,?,?,?)";
    }
}
