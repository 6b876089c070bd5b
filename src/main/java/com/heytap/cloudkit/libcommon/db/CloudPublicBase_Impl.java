/*
 * Room database class for six SQLite tables: CloudIOFile, CloudSliceRule, CloudKeyValue,
 * CloudSliceFile, CloudTransferRecordEntity and CloudTrackEntity. createOpenHelper wraps a
 * delegate in a RoomOpenHelper. The delegate creates, drops and validates the version-2 schema and
 * forwards lifecycle events to the registered callbacks. createInvalidationTracker watches the
 * same six tables, and clearAllTables empties them in one transaction. Each DAO getter builds its
 * implementation at most once, passing this database in, so every DAO shares the one open helper
 * and tracker.
 */
package com.heytap.cloudkit.libcommon.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;

import app.cloud.db.CloudIOFileDao;
import app.cloud.db.CloudIOFileDaoImpl;
import app.cloud.db.CloudSliceDao;
import app.cloud.db.CloudSliceRuleDao;
import app.cloud.db.CloudSliceRuleDaoImpl;
import app.cloud.db.CloudTransferRecordDao;
import app.cloud.db.CloudTransferRecordDaoImpl;
import app.cloud.db.SliceFileDaoImpl;
import app.cynenix.CloudKeyValueDao;
import app.cynenix.CloudKeyValueDaoImpl3;
import app.track.db.TrackDao;
import app.track.db.TrackDaoImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Holds one lazily built DAO per table group, each behind a volatile field. The base class runs
 * the DAOs' queries, transactions and invalidation for them.
 */
public final class CloudPublicBase_Impl extends CloudPublicBase {
    // Always 0.
    public static final int DEFAULT_FLAG;
    /**
     * Each of these six fields stays null until its getter first runs. volatile lets the unlocked
     * null check in the getters see a fully built DAO that another thread published inside the
     * lock.
     */
    public volatile CloudIOFileDaoImpl ioFileDao;
    public volatile CloudKeyValueDaoImpl3 keyValueDao;
    public volatile SliceFileDaoImpl sliceFileDao;
    public volatile CloudSliceRuleDaoImpl sliceRuleDao;
    public volatile TrackDaoImpl trackDao;
    public volatile CloudTransferRecordDaoImpl transferRecordDao;

    static {
        DEFAULT_FLAG = 0;
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 2 passed to the delegate is the schema version RoomOpenHelper compares against the
        // file's stored version. The two hash strings after the delegate are the expected identity
        // hash and the legacy hash. The first must equal the value createAllTables writes into
        // room_master_table, or opening an existing file fails the identity check.
        RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase _db) {
                // TEXT columns declared only with DEFAULT '' stay nullable, so an explicit null
                // insert is kept as null. _id is the autoincrement key, so new rows never reuse an
                // id from a deleted row. file_size, status, type and the two error codes have no
                // default, so an insert must give them values.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudIOFile` (`record_id` TEXT DEFAULT '', `module` TEXT DEFAULT '', `zone` TEXT DEFAULT '', `type` INTEGER NOT NULL, `file_uri` TEXT DEFAULT '', `md5` TEXT DEFAULT '', `cloud_id` TEXT DEFAULT '', `file_path` TEXT DEFAULT '', `share_info` TEXT DEFAULT '', `cache_uri` TEXT DEFAULT '', `thumb_info` TEXT DEFAULT '', `priority` INTEGER NOT NULL DEFAULT 0, `extra` TEXT DEFAULT '', `server_extra` TEXT DEFAULT '', `check_payload` TEXT DEFAULT '', `limit_type` INTEGER NOT NULL DEFAULT 0, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_size` INTEGER NOT NULL, `status` INTEGER NOT NULL, `slice_rule_id` TEXT DEFAULT '', `space_id` TEXT DEFAULT '', `io_url` TEXT DEFAULT '', `complete_url` TEXT DEFAULT '', `error_code` INTEGER NOT NULL, `sub_error_code` INTEGER NOT NULL, `error_msg` TEXT DEFAULT '', `update_time` INTEGER NOT NULL DEFAULT 0, `ignore_space_logic` INTEGER NOT NULL DEFAULT 0)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudSliceRule` (`rule_id` TEXT NOT NULL DEFAULT '', `small_file_threshold` INTEGER NOT NULL, `enable_encryption` INTEGER NOT NULL DEFAULT false, `large_file_rules` TEXT DEFAULT '', `time` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`rule_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudKeyValue` (`cloudkey` TEXT NOT NULL DEFAULT '', `cloudvalue` TEXT DEFAULT '', PRIMARY KEY(`cloudkey`))");
                // The composite key (file_task_id, number) allows one row per slice number within
                // a task. Inserting the same pair twice conflicts, and the DAO's conflict strategy
                // decides the outcome.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudSliceFile` (`file_task_id` INTEGER NOT NULL, `size` INTEGER NOT NULL, `number` INTEGER NOT NULL, `chunk_size` INTEGER NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, `error_code` INTEGER NOT NULL DEFAULT 0, `error_msg` TEXT DEFAULT '', PRIMARY KEY(`file_task_id`, `number`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudTransferRecordEntity` (`_key` TEXT NOT NULL, `transfer_type` INTEGER NOT NULL, `file_size` INTEGER NOT NULL DEFAULT 0, `data` INTEGER NOT NULL, `success_count` INTEGER NOT NULL, `fail_count` INTEGER NOT NULL, PRIMARY KEY(`_key`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudTrackEntity` (`track_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `track_content` TEXT, `track_type` INTEGER NOT NULL)");
                // room_master_table holds a single row with id 42. Storing the identity hash there
                // lets later opens tell whether the file was created with this schema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '196dc1086b008cd3d8d47c2d4847e365')");
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `CloudIOFile`");
                _db.execSQL("DROP TABLE IF EXISTS `CloudSliceRule`");
                _db.execSQL("DROP TABLE IF EXISTS `CloudKeyValue`");
                _db.execSQL("DROP TABLE IF EXISTS `CloudSliceFile`");
                _db.execSQL("DROP TABLE IF EXISTS `CloudTransferRecordEntity`");
                _db.execSQL("DROP TABLE IF EXISTS `CloudTrackEntity`");
                // mCallbacks may be null when no callback was registered. The loop bound is taken
                // once from the local copy, but each element is read back through the field.
                List list = CloudPublicBase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        CloudPublicBase_Impl.this.mCallbacks.get(i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase _db) {
                List list = CloudPublicBase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        CloudPublicBase_Impl.this.mCallbacks.get(i).onCreate(_db);
                    }
                }
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase must be set before the invalidation tracker starts, since the tracker
                // works through this database. User onOpen callbacks run last, so they see a
                // tracker that is already wired up.
                CloudPublicBase_Impl.this.mDatabase = _db;
                CloudPublicBase_Impl.this.internalInitInvalidationTracker(_db);
                List list = CloudPublicBase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        CloudPublicBase_Impl.this.mCallbacks.get(i).onOpen(_db);
                    }
                }
            }

            @Override
            public final void onPreMigrate(SupportSQLiteDatabase _db) {
                // Runs before any migration step. It clears sync triggers left by full-text tables
                // so they cannot fire against tables a migration rewrites.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public final void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Initial capacity 28 matches the 28 columns put below. The map is filled once and
                // never grows.
                HashMap _columnsCloudIOFile = new HashMap(28);
                // Column arguments in order: name, affinity, notNull, position in the primary key
                // (0 means not part of it), default text as written in SQL, and the source flag.
                // Each must match the CREATE statement, or equals fails. For example, marking
                // record_id notNull here would disagree with its nullable SQL column.
                _columnsCloudIOFile.put("record_id", new TableInfo.Column("record_id", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("module", new TableInfo.Column("module", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("zone", new TableInfo.Column("zone", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsCloudIOFile.put("file_uri", new TableInfo.Column("file_uri", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("cloud_id", new TableInfo.Column("cloud_id", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("share_info", new TableInfo.Column("share_info", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("cache_uri", new TableInfo.Column("cache_uri", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("thumb_info", new TableInfo.Column("thumb_info", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, "0", 1));
                _columnsCloudIOFile.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("server_extra", new TableInfo.Column("server_extra", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("check_payload", new TableInfo.Column("check_payload", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("limit_type", new TableInfo.Column("limit_type", "INTEGER", true, 0, "0", 1));
                // Primary-key position 1 marks _id as the sole key column, matching INTEGER
                // PRIMARY KEY AUTOINCREMENT.
                _columnsCloudIOFile.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsCloudIOFile.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, 1));
                _columnsCloudIOFile.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                _columnsCloudIOFile.put("slice_rule_id", new TableInfo.Column("slice_rule_id", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("space_id", new TableInfo.Column("space_id", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("io_url", new TableInfo.Column("io_url", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("complete_url", new TableInfo.Column("complete_url", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("error_code", new TableInfo.Column("error_code", "INTEGER", true, 0, null, 1));
                _columnsCloudIOFile.put("sub_error_code", new TableInfo.Column("sub_error_code", "INTEGER", true, 0, null, 1));
                _columnsCloudIOFile.put("error_msg", new TableInfo.Column("error_msg", "TEXT", false, 0, "''", 1));
                _columnsCloudIOFile.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, "0", 1));
                _columnsCloudIOFile.put("ignore_space_logic", new TableInfo.Column("ignore_space_logic", "INTEGER", true, 0, "0", 1));
                // Both empty sets mean the expected table has no foreign keys and no indices. An
                // index added only in SQL would therefore make validation fail.
                TableInfo _infoCloudIOFile = new TableInfo("CloudIOFile", _columnsCloudIOFile, new HashSet(0), new HashSet(0));
                TableInfo _existingCloudIOFile = TableInfo.read(_db, "CloudIOFile");
                if (!_infoCloudIOFile.equals(_existingCloudIOFile)) {
                    // The failure message shows the expected and found table descriptions, which
                    // is the quickest way to see which column drifted.
                    return new RoomOpenHelper.ValidationResult(false, "CloudIOFile(com.heytap.cloudkit.libsync.service.CloudIOFile).\n Expected:\n" + _infoCloudIOFile + "\n Found:\n" + _existingCloudIOFile);
                }
                HashMap _columnsCloudSliceRule = new HashMap(5);
                // rule_id is both notNull and key position 1, mirroring TEXT NOT NULL DEFAULT ''
                // plus PRIMARY KEY(rule_id).
                _columnsCloudSliceRule.put("rule_id", new TableInfo.Column("rule_id", "TEXT", true, 1, "''", 1));
                _columnsCloudSliceRule.put("small_file_threshold", new TableInfo.Column("small_file_threshold", "INTEGER", true, 0, null, 1));
                _columnsCloudSliceRule.put("enable_encryption", new TableInfo.Column("enable_encryption", "INTEGER", true, 0, "false", 1));
                _columnsCloudSliceRule.put("large_file_rules", new TableInfo.Column("large_file_rules", "TEXT", false, 0, "''", 1));
                _columnsCloudSliceRule.put("time", new TableInfo.Column("time", "INTEGER", true, 0, "0", 1));
                TableInfo _infoCloudSliceRule = new TableInfo("CloudSliceRule", _columnsCloudSliceRule, new HashSet(0), new HashSet(0));
                TableInfo _existingCloudSliceRule = TableInfo.read(_db, "CloudSliceRule");
                if (!_infoCloudSliceRule.equals(_existingCloudSliceRule)) {
                    return new RoomOpenHelper.ValidationResult(false, "CloudSliceRule(com.heytap.cloudkit.libcommon.db.io.CloudSliceRule).\n Expected:\n" + _infoCloudSliceRule + "\n Found:\n" + _existingCloudSliceRule);
                }
                HashMap _columnsCloudKeyValue = new HashMap(2);
                _columnsCloudKeyValue.put("cloudkey", new TableInfo.Column("cloudkey", "TEXT", true, 1, "''", 1));
                _columnsCloudKeyValue.put("cloudvalue", new TableInfo.Column("cloudvalue", "TEXT", false, 0, "''", 1));
                TableInfo _infoCloudKeyValue = new TableInfo("CloudKeyValue", _columnsCloudKeyValue, new HashSet(0), new HashSet(0));
                TableInfo _existingCloudKeyValue = TableInfo.read(_db, "CloudKeyValue");
                if (!_infoCloudKeyValue.equals(_existingCloudKeyValue)) {
                    return new RoomOpenHelper.ValidationResult(false, "CloudKeyValue(com.heytap.cloudkit.libcommon.db.kv.CloudKeyValue).\n Expected:\n" + _infoCloudKeyValue + "\n Found:\n" + _existingCloudKeyValue);
                }
                HashMap _columnsCloudSliceFile = new HashMap(7);
                // Key positions trace the composite key: file_task_id is 1 and number is 2.
                // Swapping them would not match PRIMARY KEY(file_task_id, number) and would fail
                // validation.
                _columnsCloudSliceFile.put("file_task_id", new TableInfo.Column("file_task_id", "INTEGER", true, 1, null, 1));
                _columnsCloudSliceFile.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                _columnsCloudSliceFile.put("number", new TableInfo.Column("number", "INTEGER", true, 2, null, 1));
                _columnsCloudSliceFile.put("chunk_size", new TableInfo.Column("chunk_size", "INTEGER", true, 0, null, 1));
                _columnsCloudSliceFile.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", 1));
                _columnsCloudSliceFile.put("error_code", new TableInfo.Column("error_code", "INTEGER", true, 0, "0", 1));
                _columnsCloudSliceFile.put("error_msg", new TableInfo.Column("error_msg", "TEXT", false, 0, "''", 1));
                TableInfo _infoCloudSliceFile = new TableInfo("CloudSliceFile", _columnsCloudSliceFile, new HashSet(0), new HashSet(0));
                TableInfo _existingCloudSliceFile = TableInfo.read(_db, "CloudSliceFile");
                if (!_infoCloudSliceFile.equals(_existingCloudSliceFile)) {
                    return new RoomOpenHelper.ValidationResult(false, "CloudSliceFile(com.heytap.cloudkit.libcommon.db.io.CloudSliceFile).\n Expected:\n" + _infoCloudSliceFile + "\n Found:\n" + _existingCloudSliceFile);
                }
                HashMap _columnsCloudTransferRecordEntity = new HashMap(6);
                // _key is a notNull text key with no default, so every transfer record insert must
                // supply it.
                _columnsCloudTransferRecordEntity.put("_key", new TableInfo.Column("_key", "TEXT", true, 1, null, 1));
                _columnsCloudTransferRecordEntity.put("transfer_type", new TableInfo.Column("transfer_type", "INTEGER", true, 0, null, 1));
                _columnsCloudTransferRecordEntity.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, "0", 1));
                _columnsCloudTransferRecordEntity.put("data", new TableInfo.Column("data", "INTEGER", true, 0, null, 1));
                _columnsCloudTransferRecordEntity.put("success_count", new TableInfo.Column("success_count", "INTEGER", true, 0, null, 1));
                _columnsCloudTransferRecordEntity.put("fail_count", new TableInfo.Column("fail_count", "INTEGER", true, 0, null, 1));
                TableInfo _infoCloudTransferRecordEntity = new TableInfo("CloudTransferRecordEntity", _columnsCloudTransferRecordEntity, new HashSet(0), new HashSet(0));
                TableInfo _existingCloudTransferRecordEntity = TableInfo.read(_db, "CloudTransferRecordEntity");
                if (!_infoCloudTransferRecordEntity.equals(_existingCloudTransferRecordEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "CloudTransferRecordEntity(com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordEntity).\n Expected:\n" + _infoCloudTransferRecordEntity + "\n Found:\n" + _existingCloudTransferRecordEntity);
                }
                HashMap _columnsCloudTrackEntity = new HashMap(3);
                _columnsCloudTrackEntity.put("track_id", new TableInfo.Column("track_id", "INTEGER", true, 1, null, 1));
                // track_content is the only column in the schema that is both nullable and without
                // a default, matching its bare TEXT declaration.
                _columnsCloudTrackEntity.put("track_content", new TableInfo.Column("track_content", "TEXT", false, 0, null, 1));
                _columnsCloudTrackEntity.put("track_type", new TableInfo.Column("track_type", "INTEGER", true, 0, null, 1));
                TableInfo _infoCloudTrackEntity = new TableInfo("CloudTrackEntity", _columnsCloudTrackEntity, new HashSet(0), new HashSet(0));
                TableInfo _existingCloudTrackEntity = TableInfo.read(_db, "CloudTrackEntity");
                if (!_infoCloudTrackEntity.equals(_existingCloudTrackEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "CloudTrackEntity(com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity).\n Expected:\n" + _infoCloudTrackEntity + "\n Found:\n" + _existingCloudTrackEntity);
                }
                // Reached only when all six tables match. Room then goes on to open the database
                // normally.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "196dc1086b008cd3d8d47c2d4847e365", "327ea1a829c937e2bb5bb859ff1f4256");
        // The configuration's name becomes the database file name. The open helper cannot be built
        // without a context, hence the exception below.
        Context context = config.context;
        String str = config.name;
        if (context != null) {
            return new FrameworkSQLiteOpenHelper(context, str, _openCallback, false);
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "CloudIOFile", "CloudSliceRule", "CloudKeyValue", "CloudSliceFile", "CloudTransferRecordEntity", "CloudTrackEntity");
    }

    @Override
    public final void clearAllTables() {
        // Blocking work on the main thread is rejected here unless the configuration allows it.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // All six deletes share one transaction. If any fails, setTransactionSuccessful is skipped
        // and endTransaction rolls the whole clear back. No foreign keys are declared, so the
        // delete order does not matter.
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `CloudIOFile`");
            _db.execSQL("DELETE FROM `CloudSliceRule`");
            _db.execSQL("DELETE FROM `CloudKeyValue`");
            _db.execSQL("DELETE FROM `CloudSliceFile`");
            _db.execSQL("DELETE FROM `CloudTransferRecordEntity`");
            _db.execSQL("DELETE FROM `CloudTrackEntity`");
            super.setTransactionSuccessful();
        } finally {
            // The finally block runs whether or not the deletes succeeded. The FULL checkpoint
            // copies write-ahead log pages into the main file, and the query's cursor is closed at
            // once.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. If the caller still holds an outer
            // transaction, the file is left at its current size instead of being compacted.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        hashMap.put(CloudSliceRuleDao.class, Collections.emptyList());
        hashMap.put(TrackDao.class, Collections.emptyList());
        hashMap.put(CloudKeyValueDao.class, Collections.emptyList());
        hashMap.put(CloudIOFileDao.class, Collections.emptyList());
        hashMap.put(CloudSliceDao.class, Collections.emptyList());
        hashMap.put(CloudTransferRecordDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override // com.heytap.cloudkit.libcommon.db.CloudPublicBase
    public final CloudIOFileDao getCloudIOFileDao() {
        if (this.ioFileDao != null) {
            return this.ioFileDao;
        }
        synchronized (this) {
            if (this.ioFileDao == null) {
                this.ioFileDao = new CloudIOFileDaoImpl(this);
            }
        }
        return this.ioFileDao;
    }

    @Override // com.heytap.cloudkit.libcommon.db.CloudPublicBase
    public final CloudKeyValueDao getCyneNixDao() {
        if (this.keyValueDao != null) {
            return this.keyValueDao;
        }
        synchronized (this) {
            if (this.keyValueDao == null) {
                this.keyValueDao = new CloudKeyValueDaoImpl3(this);
            }
        }
        return this.keyValueDao;
    }

    @Override // com.heytap.cloudkit.libcommon.db.CloudPublicBase
    public final CloudSliceDao getCloudSliceDao() {
        if (this.sliceFileDao != null) {
            return this.sliceFileDao;
        }
        synchronized (this) {
            if (this.sliceFileDao == null) {
                this.sliceFileDao = new SliceFileDaoImpl(this);
            }
        }
        return this.sliceFileDao;
    }

    @Override // com.heytap.cloudkit.libcommon.db.CloudPublicBase
    public final CloudTransferRecordDao getCloudTransferRecordDao() {
        if (this.transferRecordDao != null) {
            return this.transferRecordDao;
        }
        synchronized (this) {
            if (this.transferRecordDao == null) {
                this.transferRecordDao = new CloudTransferRecordDaoImpl(this);
            }
        }
        return this.transferRecordDao;
    }

    @Override // com.heytap.cloudkit.libcommon.db.CloudPublicBase
    public final CloudSliceRuleDao getSliceRuleDao() {
        if (this.sliceRuleDao != null) {
            return this.sliceRuleDao;
        }
        synchronized (this) {
            if (this.sliceRuleDao == null) {
                this.sliceRuleDao = new CloudSliceRuleDaoImpl(this);
            }
        }
        return this.sliceRuleDao;
    }

    @Override // com.heytap.cloudkit.libcommon.db.CloudPublicBase
    public final TrackDao getTrackDao() {
        if (this.trackDao != null) {
            return this.trackDao;
        }
        synchronized (this) {
            if (this.trackDao == null) {
                this.trackDao = new TrackDaoImpl(this);
            }
        }
        return this.trackDao;
    }
}
