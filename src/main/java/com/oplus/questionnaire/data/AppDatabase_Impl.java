/*
 * Implements the abstract database with Room's generated plumbing for schema version 3.
 * createOpenHelper wires a RoomOpenHelper whose delegate creates, drops, validates and opens the
 * tables spaceData, ignoredRecord, antiFatigueStrategy and userOperation. The delegate also
 * forwards create, open and destructive-migration events to registered callbacks such as
 * CreatedCallback. createInvalidationTracker watches the same four tables and clearAllTables
 * empties them. Each DAO getter lazily creates one DAO per database instance and returns that one
 * from then on.
 */
package com.oplus.questionnaire.data;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.oplus.questionnaire.data.dao.AntiFatigueDao;
import com.oplus.questionnaire.data.dao.AntiFatigueDao_Impl;
import com.oplus.questionnaire.data.dao.IgnoredServiceDao;
import com.oplus.questionnaire.data.dao.IgnoredServiceDao_Impl;
import com.oplus.questionnaire.data.dao.SpaceDataDao;
import com.oplus.questionnaire.data.dao.SpaceDataDao_Impl;
import com.oplus.questionnaire.data.dao.UserOperationDao;
import com.oplus.questionnaire.data.dao.UserOperationDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile, so the unsynchronized null check in spaceDataDao sees a fully built DAO published by
  // another thread; the other three DAO fields work the same way.
  private volatile SpaceDataDao _spaceDataDao;

  private volatile IgnoredServiceDao _ignoredServiceDao;

  private volatile AntiFatigueDao _antiFatigueDao;

  private volatile UserOperationDao _userOperationDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate version 3 is the schema version, so an existing file at version 1 or 2 needs
    // Migration1To2 and Migration2To3 to reach it.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      // Runs only for a brand-new file and before the delegate's onCreate callbacks, so
      // CreatedCallback finds these tables already present.
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `spaceData` (`serviceId` INTEGER NOT NULL, `moduleId` TEXT NOT NULL, `timestamp` TEXT NOT NULL, `version` INTEGER NOT NULL, `spaceType` TEXT NOT NULL, `spaceCode` TEXT NOT NULL, `priority` INTEGER NOT NULL, `contentInfo` TEXT NOT NULL, `contentTypeId` INTEGER NOT NULL, `antifatigueExposureMax` INTEGER NOT NULL, `cornerRadius` REAL NOT NULL, PRIMARY KEY(`serviceId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ignoredRecord` (`serviceId` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`serviceId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `antiFatigueStrategy` (`contentTypeId` INTEGER NOT NULL, `antiFatigueStrategyId` INTEGER NOT NULL, `closeContinueTimeLimit` INTEGER NOT NULL, `closeSumTimeLimit` INTEGER NOT NULL, `invisiblePeriod` INTEGER NOT NULL, PRIMARY KEY(`contentTypeId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `userOperation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `serviceId` INTEGER NOT NULL, `contentType` INTEGER NOT NULL, `operationType` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `timestampReadable` TEXT NOT NULL)");
        // room_master_table holds one row with the schema identity hash, which Room compares on
        // each open to catch a schema that changed without a version bump.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '84415d37d35a4fe06491e6069886ab64')");
      }

      // Used when Room falls back to destructive migration: it drops all four tables, then
      // notifies every callback through onDestructiveMigration.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `spaceData`");
        db.execSQL("DROP TABLE IF EXISTS `ignoredRecord`");
        db.execSQL("DROP TABLE IF EXISTS `antiFatigueStrategy`");
        db.execSQL("DROP TABLE IF EXISTS `userOperation`");
        // mCallbacks is null when the builder registered no callbacks, which is why each callback
        // loop is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Stores the open handle and starts change tracking before any onOpen callback runs, so
        // the callbacks can already query through this database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Runs before any migration and removes Room's full-text-search sync triggers;
        // onPostMigrate adds nothing back, since this schema declares no FTS table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Runs after creation or migration. Each table's expected columns are compared with what
      // TableInfo.read finds in the file. The first mismatch returns false with both descriptions,
      // and Room then refuses to open the database.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsSpaceData = new HashMap<String, TableInfo.Column>(11);
        // The Column arguments are name, declared type, not-null flag, position in the primary key
        // (1 for the key column, 0 otherwise), default value and origin; here serviceId is the
        // only key column.
        _columnsSpaceData.put("serviceId", new TableInfo.Column("serviceId", "INTEGER", true, 1, null, 1));
        _columnsSpaceData.put("moduleId", new TableInfo.Column("moduleId", "TEXT", true, 0, null, 1));
        _columnsSpaceData.put("timestamp", new TableInfo.Column("timestamp", "TEXT", true, 0, null, 1));
        _columnsSpaceData.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        _columnsSpaceData.put("spaceType", new TableInfo.Column("spaceType", "TEXT", true, 0, null, 1));
        _columnsSpaceData.put("spaceCode", new TableInfo.Column("spaceCode", "TEXT", true, 0, null, 1));
        _columnsSpaceData.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
        _columnsSpaceData.put("contentInfo", new TableInfo.Column("contentInfo", "TEXT", true, 0, null, 1));
        _columnsSpaceData.put("contentTypeId", new TableInfo.Column("contentTypeId", "INTEGER", true, 0, null, 1));
        _columnsSpaceData.put("antifatigueExposureMax", new TableInfo.Column("antifatigueExposureMax", "INTEGER", true, 0, null, 1));
        _columnsSpaceData.put("cornerRadius", new TableInfo.Column("cornerRadius", "REAL", true, 0, null, 1));
        // No foreign keys or indices are declared, so the file must have none on this table either
        // for equals to succeed.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSpaceData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSpaceData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSpaceData = new TableInfo("spaceData", _columnsSpaceData, _foreignKeysSpaceData, _indicesSpaceData);
        final TableInfo _existingSpaceData = TableInfo.read(db, "spaceData");
        // A column altered outside Room, for example cornerRadius stored as INTEGER instead of
        // REAL, makes this comparison fail and the method return early.
        if (!_infoSpaceData.equals(_existingSpaceData)) {
          return new RoomOpenHelper.ValidationResult(false, "spaceData(com.oplus.questionnaire.data.entity.SpaceDataEntity).\n"
                  + " Expected:\n" + _infoSpaceData + "\n"
                  + " Found:\n" + _existingSpaceData);
        }
        final HashMap<String, TableInfo.Column> _columnsIgnoredRecord = new HashMap<String, TableInfo.Column>(2);
        _columnsIgnoredRecord.put("serviceId", new TableInfo.Column("serviceId", "INTEGER", true, 1, null, 1));
        _columnsIgnoredRecord.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIgnoredRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIgnoredRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIgnoredRecord = new TableInfo("ignoredRecord", _columnsIgnoredRecord, _foreignKeysIgnoredRecord, _indicesIgnoredRecord);
        final TableInfo _existingIgnoredRecord = TableInfo.read(db, "ignoredRecord");
        if (!_infoIgnoredRecord.equals(_existingIgnoredRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "ignoredRecord(com.oplus.questionnaire.data.entity.IgnoredRecord).\n"
                  + " Expected:\n" + _infoIgnoredRecord + "\n"
                  + " Found:\n" + _existingIgnoredRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsAntiFatigueStrategy = new HashMap<String, TableInfo.Column>(5);
        _columnsAntiFatigueStrategy.put("contentTypeId", new TableInfo.Column("contentTypeId", "INTEGER", true, 1, null, 1));
        _columnsAntiFatigueStrategy.put("antiFatigueStrategyId", new TableInfo.Column("antiFatigueStrategyId", "INTEGER", true, 0, null, 1));
        _columnsAntiFatigueStrategy.put("closeContinueTimeLimit", new TableInfo.Column("closeContinueTimeLimit", "INTEGER", true, 0, null, 1));
        _columnsAntiFatigueStrategy.put("closeSumTimeLimit", new TableInfo.Column("closeSumTimeLimit", "INTEGER", true, 0, null, 1));
        _columnsAntiFatigueStrategy.put("invisiblePeriod", new TableInfo.Column("invisiblePeriod", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAntiFatigueStrategy = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAntiFatigueStrategy = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAntiFatigueStrategy = new TableInfo("antiFatigueStrategy", _columnsAntiFatigueStrategy, _foreignKeysAntiFatigueStrategy, _indicesAntiFatigueStrategy);
        final TableInfo _existingAntiFatigueStrategy = TableInfo.read(db, "antiFatigueStrategy");
        if (!_infoAntiFatigueStrategy.equals(_existingAntiFatigueStrategy)) {
          return new RoomOpenHelper.ValidationResult(false, "antiFatigueStrategy(com.oplus.questionnaire.data.entity.AntiFatigueEntity).\n"
                  + " Expected:\n" + _infoAntiFatigueStrategy + "\n"
                  + " Found:\n" + _existingAntiFatigueStrategy);
        }
        final HashMap<String, TableInfo.Column> _columnsUserOperation = new HashMap<String, TableInfo.Column>(6);
        // The not-null flag is false because the CREATE statement declares id as INTEGER PRIMARY
        // KEY AUTOINCREMENT without NOT NULL, and the expected flag has to match that declaration.
        _columnsUserOperation.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsUserOperation.put("serviceId", new TableInfo.Column("serviceId", "INTEGER", true, 0, null, 1));
        _columnsUserOperation.put("contentType", new TableInfo.Column("contentType", "INTEGER", true, 0, null, 1));
        _columnsUserOperation.put("operationType", new TableInfo.Column("operationType", "INTEGER", true, 0, null, 1));
        _columnsUserOperation.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsUserOperation.put("timestampReadable", new TableInfo.Column("timestampReadable", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserOperation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserOperation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserOperation = new TableInfo("userOperation", _columnsUserOperation, _foreignKeysUserOperation, _indicesUserOperation);
        final TableInfo _existingUserOperation = TableInfo.read(db, "userOperation");
        if (!_infoUserOperation.equals(_existingUserOperation)) {
          return new RoomOpenHelper.ValidationResult(false, "userOperation(com.oplus.questionnaire.data.entity.UserOperationEntity).\n"
                  + " Expected:\n" + _infoUserOperation + "\n"
                  + " Found:\n" + _existingUserOperation);
        }
        // Reached only when all four tables match their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "84415d37d35a4fe06491e6069886ab64", "4f37b608ea328ae1d357e0bdd231b817");
    final Context _context = config.context;
    final String _name = config.name;
    // The open helper needs a context. A null one fails here, not later when the first query
    // runs.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context)
        .name(_name)
        .callback(_openHelper)
        .build();
    // The configured factory, by default the framework SQLite helper, opens the file named in
    // config; a null name gives an in-memory database.
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so both maps are empty and only the four real
    // tables are watched for changes that notify observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "spaceData","ignoredRecord","antiFatigueStrategy","userOperation");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, because deleting
    // every row and vacuuming can block for a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction, so on an exception no table is left half cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `spaceData`");
      _db.execSQL("DELETE FROM `ignoredRecord`");
      _db.execSQL("DELETE FROM `antiFatigueStrategy`");
      _db.execSQL("DELETE FROM `userOperation`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves logged pages into the main file
      // and VACUUM then shrinks it. VACUUM cannot run inside a transaction, hence the check for an
      // outer transaction that is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO reports the type converters it needs, and Room checks this map against the
    // converters supplied on the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SpaceDataDao.class, SpaceDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IgnoredServiceDao.class, IgnoredServiceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AntiFatigueDao.class, AntiFatigueDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserOperationDao.class, UserOperationDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so this set and the list below are both empty and schema
    // changes go only through the manual migrations.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  // Double-checked locking: once the DAO exists, the fast path returns it without taking the lock,
  // and the synchronized re-check ensures concurrent first calls build exactly one
  // SpaceDataDao_Impl.
  @Override
  public SpaceDataDao spaceDataDao() {
    if (_spaceDataDao != null) {
      return _spaceDataDao;
    } else {
      synchronized(this) {
        if(_spaceDataDao == null) {
          _spaceDataDao = new SpaceDataDao_Impl(this);
        }
        return _spaceDataDao;
      }
    }
  }

  // Uses the same lazy single-instance pattern as spaceDataDao, here for IgnoredServiceDao_Impl.
  @Override
  public IgnoredServiceDao ignoredServiceDao() {
    if (_ignoredServiceDao != null) {
      return _ignoredServiceDao;
    } else {
      synchronized(this) {
        if(_ignoredServiceDao == null) {
          _ignoredServiceDao = new IgnoredServiceDao_Impl(this);
        }
        return _ignoredServiceDao;
      }
    }
  }

  // Uses the same lazy single-instance pattern as spaceDataDao, here for AntiFatigueDao_Impl.
  @Override
  public AntiFatigueDao antiFatigueStrategyDao() {
    if (_antiFatigueDao != null) {
      return _antiFatigueDao;
    } else {
      synchronized(this) {
        if(_antiFatigueDao == null) {
          _antiFatigueDao = new AntiFatigueDao_Impl(this);
        }
        return _antiFatigueDao;
      }
    }
  }

  // Uses the same lazy single-instance pattern as spaceDataDao; like the other DAOs,
  // UserOperationDao_Impl is built with this database instance.
  @Override
  public UserOperationDao userOperationDao() {
    if (_userOperationDao != null) {
      return _userOperationDao;
    } else {
      synchronized(this) {
        if(_userOperationDao == null) {
          _userOperationDao = new UserOperationDao_Impl(this);
        }
        return _userOperationDao;
      }
    }
  }
}
