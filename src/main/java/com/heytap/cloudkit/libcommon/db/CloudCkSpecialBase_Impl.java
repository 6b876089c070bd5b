/*
 * Implements the concrete Room database for four tables (CloudIOFile, CloudKeyValue,
 * CloudSliceFile and CloudTransferRecordEntity) by supplying the open helper, the invalidation
 * tracker, a full table wipe and lazily built DAO objects. createOpenHelper wraps a RoomOpenHelper
 * delegate whose callbacks create, drop and validate the schema. It hands that delegate to a
 * framework SQLite helper built from the configuration's context and name. On open, the delegate
 * stores the live connection in mDatabase and starts invalidation tracking before user callbacks
 * run, so DAOs obtained later through the getters work against that connection. Each DAO getter
 * caches a single instance per database object.
 */
package com.heytap.cloudkit.libcommon.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;

import app.cloud.db.CloudIOFileDao;
import app.cloud.db.CloudIOFileDaoImpl;
import app.cloud.db.CloudSliceDao;
import app.cloud.db.CloudSliceDaoImpl;
import app.cloud.db.CloudTransferRecordDao;
import app.cloud.db.CloudTransferRecordDaoImpl;
import app.cynenix.CloudKeyValueDao;
import app.cynenix.CloudKeyValueDaoImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CloudCkSpecialBase_Impl extends CloudCkSpecialBase {
    /**
     * Each DAO field starts null and is filled at most once by its getter. volatile lets the
     * unlocked first null check see an instance that another thread published inside the
     * synchronized block.
     */
    public volatile CloudIOFileDaoImpl _cloudIOFileDao;
    public volatile CloudSliceDaoImpl _cloudSliceDao;
    public volatile CloudTransferRecordDaoImpl _cloudTransferRecordDao;
    public volatile CloudKeyValueDaoImpl _cynenixDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The delegate is given schema version 1. RoomOpenHelper compares the two hash strings
        // passed after it with the identity hash stored in room_master_table to detect an on-disk
        // schema that does not match this code.
        RoomOpenHelper delegate = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // These column definitions must match onValidateSchema exactly, or validation
                // fails on the next open. TEXT columns default to an empty string, while type,
                // sizes, status and error codes are NOT NULL integers.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudIOFile` (`record_id` TEXT DEFAULT '', `module` TEXT DEFAULT '', `zone` TEXT DEFAULT '', `type` INTEGER NOT NULL, `file_uri` TEXT DEFAULT '', `md5` TEXT DEFAULT '', `cloud_id` TEXT DEFAULT '', `file_path` TEXT DEFAULT '', `share_info` TEXT DEFAULT '', `cache_uri` TEXT DEFAULT '', `thumb_info` TEXT DEFAULT '', `priority` INTEGER NOT NULL DEFAULT 0, `extra` TEXT DEFAULT '', `server_extra` TEXT DEFAULT '', `check_payload` TEXT DEFAULT '', `limit_type` INTEGER NOT NULL DEFAULT 0, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_size` INTEGER NOT NULL, `status` INTEGER NOT NULL, `slice_rule_id` TEXT DEFAULT '', `space_id` TEXT DEFAULT '', `io_url` TEXT DEFAULT '', `complete_url` TEXT DEFAULT '', `error_code` INTEGER NOT NULL, `sub_error_code` INTEGER NOT NULL, `error_msg` TEXT DEFAULT '', `update_time` INTEGER NOT NULL DEFAULT 0, `ignore_space_logic` INTEGER NOT NULL DEFAULT 0)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudKeyValue` (`cloudkey` TEXT NOT NULL DEFAULT '', `cloudvalue` TEXT DEFAULT '', PRIMARY KEY(`cloudkey`))");
                // The composite primary key (file_task_id, number) allows one row per slice number
                // within a file task, so inserting the same pair twice conflicts.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudSliceFile` (`file_task_id` INTEGER NOT NULL, `size` INTEGER NOT NULL, `number` INTEGER NOT NULL, `chunk_size` INTEGER NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, `error_code` INTEGER NOT NULL DEFAULT 0, `error_msg` TEXT DEFAULT '', PRIMARY KEY(`file_task_id`, `number`))");
                // _key is the only key column, so there is one transfer record row per key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudTransferRecordEntity` (`_key` TEXT NOT NULL, `transfer_type` INTEGER NOT NULL, `file_size` INTEGER NOT NULL DEFAULT 0, `data` INTEGER NOT NULL, `success_count` INTEGER NOT NULL, `fail_count` INTEGER NOT NULL, PRIMARY KEY(`_key`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The identity hash is written under the fixed row id 42. INSERT OR REPLACE keeps
                // a single row, so later opens always compare against the latest value.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5ee66b217bf5afaa105742c5d328a38a')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `CloudIOFile`");
                _db.execSQL("DROP TABLE IF EXISTS `CloudKeyValue`");
                _db.execSQL("DROP TABLE IF EXISTS `CloudSliceFile`");
                _db.execSQL("DROP TABLE IF EXISTS `CloudTransferRecordEntity`");
                // Callbacks are notified only after all four tables are dropped, so
                // onDestructiveMigration sees an empty schema. A null callback list skips
                // notification entirely.
                List<? extends RoomDatabase.Callback> mCallbacks = CloudCkSpecialBase_Impl.this.mCallbacks;
                if (mCallbacks != null) {
                    for (int i = 0; i < mCallbacks.size(); i++) {
                        CloudCkSpecialBase_Impl.this.mCallbacks.get(i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                List<? extends RoomDatabase.Callback> mCallbacks = CloudCkSpecialBase_Impl.this.mCallbacks;
                if (mCallbacks != null) {
                    for (int i = 0; i < mCallbacks.size(); i++) {
                        CloudCkSpecialBase_Impl.this.mCallbacks.get(i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase must be set before internalInitInvalidationTracker installs tracking
                // on this connection, and before user onOpen callbacks that may query through
                // DAOs.
                CloudCkSpecialBase_Impl.this.mDatabase = _db;
                CloudCkSpecialBase_Impl.this.internalInitInvalidationTracker(_db);
                List<? extends RoomDatabase.Callback> mCallbacks = CloudCkSpecialBase_Impl.this.mCallbacks;
                if (mCallbacks != null) {
                    for (int i = 0; i < mCallbacks.size(); i++) {
                        CloudCkSpecialBase_Impl.this.mCallbacks.get(i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Drops any FTS sync triggers before migration steps run, so they cannot fire
                // while tables are altered. It runs whichever migration applies.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            // Reads each table's actual schema with TableInfo.read and compares it with the
            // expected description. The first mismatch returns a failed result whose message shows
            // both, and the remaining tables are not checked. Tables are checked in the same order
            // they are created.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columns = new HashMap<>(28);
                // Column arguments are the name, the type, the NOT NULL flag, the primary key
                // position (0 when not in the key), the default as SQL text, and 1 marking the
                // column as declared by an entity.
                _columns.put("record_id", new TableInfo.Column("record_id", "TEXT", false, 0, "''", 1));
                _columns.put("module", new TableInfo.Column("module", "TEXT", false, 0, "''", 1));
                _columns.put("zone", new TableInfo.Column("zone", "TEXT", false, 0, "''", 1));
                _columns.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columns.put("file_uri", new TableInfo.Column("file_uri", "TEXT", false, 0, "''", 1));
                _columns.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, "''", 1));
                _columns.put("cloud_id", new TableInfo.Column("cloud_id", "TEXT", false, 0, "''", 1));
                _columns.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, "''", 1));
                _columns.put("share_info", new TableInfo.Column("share_info", "TEXT", false, 0, "''", 1));
                _columns.put("cache_uri", new TableInfo.Column("cache_uri", "TEXT", false, 0, "''", 1));
                _columns.put("thumb_info", new TableInfo.Column("thumb_info", "TEXT", false, 0, "''", 1));
                _columns.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, "0", 1));
                _columns.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, "''", 1));
                _columns.put("server_extra", new TableInfo.Column("server_extra", "TEXT", false, 0, "''", 1));
                _columns.put("check_payload", new TableInfo.Column("check_payload", "TEXT", false, 0, "''", 1));
                _columns.put("limit_type", new TableInfo.Column("limit_type", "INTEGER", true, 0, "0", 1));
                // _id is the sole primary key column (position 1) with no default, matching its
                // AUTOINCREMENT declaration.
                _columns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columns.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, 1));
                _columns.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                _columns.put("slice_rule_id", new TableInfo.Column("slice_rule_id", "TEXT", false, 0, "''", 1));
                _columns.put("space_id", new TableInfo.Column("space_id", "TEXT", false, 0, "''", 1));
                _columns.put("io_url", new TableInfo.Column("io_url", "TEXT", false, 0, "''", 1));
                _columns.put("complete_url", new TableInfo.Column("complete_url", "TEXT", false, 0, "''", 1));
                _columns.put("error_code", new TableInfo.Column("error_code", "INTEGER", true, 0, null, 1));
                _columns.put("sub_error_code", new TableInfo.Column("sub_error_code", "INTEGER", true, 0, null, 1));
                _columns.put("error_msg", new TableInfo.Column("error_msg", "TEXT", false, 0, "''", 1));
                _columns.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, "0", 1));
                // ignore_space_logic is the column that CloudDataBase's 1-to-2 migration adds, so
                // an older table without it fails this comparison.
                _columns.put("ignore_space_logic", new TableInfo.Column("ignore_space_logic", "INTEGER", true, 0, "0", 1));
                HashSet<TableInfo.ForeignKey> _foreignKeys2 = new HashSet<>(0);
                HashSet<TableInfo.Index> _indices2 = new HashSet<>(0);
                TableInfo _info2 = new TableInfo("CloudIOFile", _columns, _foreignKeys2, _indices2);
                TableInfo _existing = TableInfo.read(_db, "CloudIOFile");
                // The comparison covers name, columns, foreign keys and indices. Any difference in
                // a column's type, nullability, key position or default fails it.
                if (!_info2.equals(_existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "CloudIOFile(com.heytap.cloudkit.libsync.service.CloudIOFile).\n Expected:\n" + _info2 + "\n Found:\n" + _existing);
                }
                HashMap<String, TableInfo.Column> _columns2 = new HashMap<>(2);
                _columns2.put("cloudkey", new TableInfo.Column("cloudkey", "TEXT", true, 1, "''", 1));
                _columns2.put("cloudvalue", new TableInfo.Column("cloudvalue", "TEXT", false, 0, "''", 1));
                HashSet<TableInfo.ForeignKey> _foreignKeys3 = new HashSet<>(0);
                HashSet<TableInfo.Index> _indices3 = new HashSet<>(0);
                TableInfo _info3 = new TableInfo("CloudKeyValue", _columns2, _foreignKeys3, _indices3);
                TableInfo _existing2 = TableInfo.read(_db, "CloudKeyValue");
                if (!_info3.equals(_existing2)) {
                    return new RoomOpenHelper.ValidationResult(false, "CloudKeyValue(com.heytap.cloudkit.libcommon.db.kv.CloudKeyValue).\n Expected:\n" + _info3 + "\n Found:\n" + _existing2);
                }
                HashMap<String, TableInfo.Column> _columns3 = new HashMap<>(7);
                _columns3.put("file_task_id", new TableInfo.Column("file_task_id", "INTEGER", true, 1, null, 1));
                _columns3.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                // number holds key position 2 after file_task_id at 1, so the order must follow
                // PRIMARY KEY(file_task_id, number) in the CREATE statement.
                _columns3.put("number", new TableInfo.Column("number", "INTEGER", true, 2, null, 1));
                _columns3.put("chunk_size", new TableInfo.Column("chunk_size", "INTEGER", true, 0, null, 1));
                _columns3.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", 1));
                _columns3.put("error_code", new TableInfo.Column("error_code", "INTEGER", true, 0, "0", 1));
                _columns3.put("error_msg", new TableInfo.Column("error_msg", "TEXT", false, 0, "''", 1));
                HashSet<TableInfo.ForeignKey> _foreignKeys4 = new HashSet<>(0);
                HashSet<TableInfo.Index> _indices4 = new HashSet<>(0);
                TableInfo _info4 = new TableInfo("CloudSliceFile", _columns3, _foreignKeys4, _indices4);
                TableInfo _existing3 = TableInfo.read(_db, "CloudSliceFile");
                if (!_info4.equals(_existing3)) {
                    return new RoomOpenHelper.ValidationResult(false, "CloudSliceFile(com.heytap.cloudkit.libcommon.db.io.CloudSliceFile).\n Expected:\n" + _info4 + "\n Found:\n" + _existing3);
                }
                HashMap<String, TableInfo.Column> _columns4 = new HashMap<>(6);
                _columns4.put("_key", new TableInfo.Column("_key", "TEXT", true, 1, null, 1));
                _columns4.put("transfer_type", new TableInfo.Column("transfer_type", "INTEGER", true, 0, null, 1));
                _columns4.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, "0", 1));
                _columns4.put("data", new TableInfo.Column("data", "INTEGER", true, 0, null, 1));
                _columns4.put("success_count", new TableInfo.Column("success_count", "INTEGER", true, 0, null, 1));
                _columns4.put("fail_count", new TableInfo.Column("fail_count", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeys5 = new HashSet<>(0);
                HashSet<TableInfo.Index> _indices5 = new HashSet<>(0);
                TableInfo _info5 = new TableInfo("CloudTransferRecordEntity", _columns4, _foreignKeys5, _indices5);
                TableInfo _existing4 = TableInfo.read(_db, "CloudTransferRecordEntity");
                if (!_info5.equals(_existing4)) {
                    return new RoomOpenHelper.ValidationResult(false, "CloudTransferRecordEntity(com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordEntity).\n Expected:\n" + _info5 + "\n Found:\n" + _existing4);
                }
                // All four tables matched, so the open continues.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5ee66b217bf5afaa105742c5d328a38a", "578632b9960fc149e38fb2d7603d3fd3");
        Context context = config.context;
        String name = config.name;
        // Without a context the framework helper cannot be built, so a null context fails here
        // with IllegalArgumentException instead of later.
        if (context != null) {
            return new FrameworkSQLiteOpenHelper(context, name, delegate, false);
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Empty shadow-table and view maps mean invalidation follows only these four table names.
        // Observers of any of them are notified after writes to it.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "CloudIOFile", "CloudKeyValue", "CloudSliceFile", "CloudTransferRecordEntity");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the deletes and VACUUM below can block.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four deletes share one transaction, so either every table is emptied or, when an
            // exception interrupts it, none is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `CloudIOFile`");
            _db.execSQL("DELETE FROM `CloudKeyValue`");
            _db.execSQL("DELETE FROM `CloudSliceFile`");
            _db.execSQL("DELETE FROM `CloudTransferRecordEntity`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even after a failure. The checkpoint then flushes the
            // write-ahead log, and VACUUM is skipped while an outer transaction is still open,
            // since SQLite refuses to vacuum inside one.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CloudIOFileDao getCloudIOFileDao() {
        // This is double-checked lazy creation. The fast path skips locking once the DAO exists,
        // and the re-check under the lock stops two threads from each building an instance.
        if (this._cloudIOFileDao != null) {
            return this._cloudIOFileDao;
        }
        synchronized (this) {
            if (this._cloudIOFileDao == null) {
                this._cloudIOFileDao = new CloudIOFileDaoImpl(this);
            }
        }
        return this._cloudIOFileDao;
    }

    @Override
    public CloudKeyValueDao getCyneNixDao() {
        // Copying the field into a local while still holding the lock returns the instance seen
        // there, without another volatile read after the lock is released.
        CloudKeyValueDao cloudKeyValueDao;
        if (this._cynenixDao != null) {
            return this._cynenixDao;
        }
        synchronized (this) {
            if (this._cynenixDao == null) {
                this._cynenixDao = new CloudKeyValueDaoImpl(this);
            }
            cloudKeyValueDao = this._cynenixDao;
        }
        return cloudKeyValueDao;
    }

    @Override
    public CloudSliceDao getCloudSliceDao() {
        if (this._cloudSliceDao != null) {
            return this._cloudSliceDao;
        }
        synchronized (this) {
            if (this._cloudSliceDao == null) {
                this._cloudSliceDao = new CloudSliceDaoImpl(this);
            }
        }
        return this._cloudSliceDao;
    }

    @Override
    public CloudTransferRecordDao getCloudTransferRecordDao() {
        CloudTransferRecordDao cloudTransferRecordDao;
        if (this._cloudTransferRecordDao != null) {
            return this._cloudTransferRecordDao;
        }
        synchronized (this) {
            if (this._cloudTransferRecordDao == null) {
                this._cloudTransferRecordDao = new CloudTransferRecordDaoImpl(this);
            }
            cloudTransferRecordDao = this._cloudTransferRecordDao;
        }
        return cloudTransferRecordDao;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO interface maps to an empty list, declaring that none of them needs a type
        // converter.
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(CloudKeyValueDao.class, Collections.emptyList());
        _typeConvertersMap.put(CloudIOFileDao.class, Collections.emptyList());
        _typeConvertersMap.put(CloudSliceDao.class, Collections.emptyList());
        _typeConvertersMap.put(CloudTransferRecordDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }
}
