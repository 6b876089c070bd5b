/*
 * Stores and reads slice rules in a Room database. insertRule hands the entity to the insertion
 * adapter, while getRuleById and getLatestRule run raw SELECTs and map the first row onto a new
 * CloudSliceRule, looking up each column by name. Every method first calls Room's guard against
 * blocking calls inside a suspending transaction. It then does its work inside a transaction that
 * is marked successful only after that work finishes, so an exception ends the transaction without
 * commit. Both read paths return null when no row matches.
 */
package app.cloud.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceRule;

public final class CloudSliceRuleDaoImpl implements CloudSliceRuleDao {
    /**
     * The shared database whose transactions every method opens and ends.
     */
    public final RoomDatabase __db;

    /**
     * Built once from the shared database and reused by every insertRule call to bind and run the
     * INSERT OR IGNORE statement.
     */
    public final CloudSliceRuleInsertAdapter __insertionAdapterOfCloudSliceRule;

    public CloudSliceRuleDaoImpl(RoomDatabase database) {
        super();
        this.__db = database;
        this.__insertionAdapterOfCloudSliceRule = new CloudSliceRuleInsertAdapter(database);
        new CloudSliceRuleDeleteAllAdapter(database);
    }

    @Override
    public long insertRule(CloudSliceRule rule) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        long _result;
        try {
            // Returns the new row id. Because the statement uses INSERT OR IGNORE, a row that
            // clashes with a unique constraint is skipped and -1 comes back instead of an
            // exception.
            _result = this.__insertionAdapterOfCloudSliceRule.insertAndReturnId(rule);
            this.__db.setTransactionSuccessful();
        } finally {
            // Runs whether or not setTransactionSuccessful was reached, so a failed insert rolls
            // back instead of leaving the transaction open.
            this.__db.endTransaction();
        }
        return _result;
    }

    @Override
    public CloudSliceRule getRuleById(String ruleId) {
        // Acquires a pooled query object sized for one argument; the finally block below must
        // release it so it can be reused.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CloudSliceRule WHERE rule_id = (?)", 1);
        // A null id is bound as SQL NULL, and since rule_id = NULL is never true in SQL, the query
        // then finds no row and the method returns null.
        if (ruleId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, ruleId);
        }
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            Cursor _cursor = this.__db.query(_statement, null);
            try {
                // Columns are resolved by name, so reordering the table's columns is harmless, but
                // renaming one makes this throw.
                int _cursorIndexOfRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_id");
                int _cursorIndexOfSmallFileThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "small_file_threshold");
                int _cursorIndexOfEnableEncryption = CursorUtil.getColumnIndexOrThrow(_cursor, "enable_encryption");
                int _cursorIndexOfLargeFileRules = CursorUtil.getColumnIndexOrThrow(_cursor, "large_file_rules");
                int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                CloudSliceRule _result = null;
                // Only the first row is read; if several rows share the same rule_id, the rest are
                // ignored.
                if (_cursor.moveToFirst()) {
                    CloudSliceRule model = new CloudSliceRule();
                    String tmp = _cursor.isNull(_cursorIndexOfRuleId) ? null : _cursor.getString(_cursorIndexOfRuleId);
                    model.setRuleId(tmp);
                    long tmpThreshold = _cursor.getLong(_cursorIndexOfSmallFileThreshold);
                    model.setSmallFileThreshold(tmpThreshold);
                    // enable_encryption is stored as an integer, so any non-zero value reads as
                    // true, matching the 1/0 that the insert adapter writes.
                    boolean tmpEnable = _cursor.getInt(_cursorIndexOfEnableEncryption) != 0;
                    model.setEnableEncryption(tmpEnable);
                    String tmpLarge = !_cursor.isNull(_cursorIndexOfLargeFileRules) ? _cursor.getString(_cursorIndexOfLargeFileRules) : null;
                    model.setLargeFileRulesJson(tmpLarge);
                    long tmpTime = _cursor.getLong(_cursorIndexOfTime);
                    model.setTime(tmpTime);
                    _result = model;
                }
                // Marked successful before returning so the read-only transaction ends normally.
                // The inner finally then closes the cursor and releases the statement before the
                // outer finally ends the transaction.
                this.__db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public CloudSliceRule getLatestRule() {
        // Picks the row with the largest ROWID. For example, after rules are inserted with rowids
        // 3, 4 and 5, this returns the one at 5; on an empty table it returns null.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM CloudSliceRule  ORDER BY ROWID DESC LIMIT 1", 0);
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            Cursor cursor = __db.query(statement, null);
            try {
                int ruleId = CursorUtil.getColumnIndexOrThrow(cursor, "rule_id");
                int fileThreshold = CursorUtil.getColumnIndexOrThrow(cursor, "small_file_threshold");
                int enableEncryption = CursorUtil.getColumnIndexOrThrow(cursor, "enable_encryption");
                int largFileRules = CursorUtil.getColumnIndexOrThrow(cursor, "large_file_rules");
                int time = CursorUtil.getColumnIndexOrThrow(cursor, "time");

                CloudSliceRule data = null;
                if (cursor.moveToFirst()) {
                    data = new CloudSliceRule();
                    data.setRuleId(cursor.isNull(ruleId) ? null : cursor.getString(ruleId));
                    data.setSmallFileThreshold(cursor.getLong(fileThreshold));
                    // Uses the same 1/0 boolean decoding as getRuleById, so both lookups build
                    // identical objects from the same row.
                    data.setEnableEncryption(cursor.getInt(enableEncryption) != 0);
                    data.setLargeFileRulesJson(cursor.isNull(largFileRules) ? null : cursor.getString(largFileRules));
                    data.setTime(cursor.getLong(time));
                }

                __db.setTransactionSuccessful();
                return data;
            } finally {
                cursor.close();
                statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }
}
