/*
 * Holds the settings a storage database is opened with, all as final fields set once by the
 * constructor: the open-helper factory, the migrations, the executors for queries and
 * transactions, and the flags that govern schema migration. isMigrationAllowed reads only
 * allowMigrations and preventDowngrade.
 */
package app.support;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import callback.ConfigCallback;
import sqlsupport.SupportOpenHelper;

public final class DatabaseConfig {

     public final Executor queryExecutor;

     public final String name;

     @SuppressLint({"LambdaLast"})
     public DatabaseConfig(Context context, String name, SupportOpenHelper.Factory factory, StorageDatabase.MigrationContainer migrations, List<StorageDatabase.Migration> migrationList, StorageDatabase.SqlConfig sqlConfig, Executor queryExecutor, Executor transactionExecutor, boolean allowMigrations, boolean preventDowngrade) {
          this.openHelperFactory = factory;
          this.context = context;
          this.name = name;
          this.migrations = migrations;
          this.migrationList = migrationList;
          this.sqlConfig = sqlConfig;
          this.queryExecutor = queryExecutor;
          this.transactionExecutor = transactionExecutor;
          // These three fields are not taken from the arguments. Locking starts off, and
          // converters and callbacks are immutable empty lists, so adding to them throws
          // UnsupportedOperationException.
          this.lockEnabled = false;
          this.allowMigrations = allowMigrations;
          this.preventDowngrade = preventDowngrade;
          this.converters = Collections.emptyList();
          this.callbacks = Collections.emptyList();
     }

     /**
      * A downgrade (from greater than to) is refused whenever preventDowngrade is set; otherwise
      * the answer is allowMigrations. For example, from 3 to 2 with preventDowngrade true gives
      * false even when allowMigrations is true, while 2 to 3 gives allowMigrations. Equal versions
      * do not count as a downgrade.
      */
     public final boolean isMigrationAllowed(int from, int to) {
          if ((from > to) && this.preventDowngrade) {
               return false;
          }
          if (!this.allowMigrations) {
               return false;
          }
          return true;
     }

     public final SupportOpenHelper.Factory openHelperFactory;
     public final StorageDatabase.SqlConfig sqlConfig;

     public final boolean allowMigrations;
     public final List<StorageDatabase.Migration> migrationList;

     public final Executor transactionExecutor;
     public final List<ConfigCallback> callbacks;

     public final StorageDatabase.MigrationContainer migrations;
     public final Context context;
     public final boolean lockEnabled;

     public final List<Object> converters;
     public final boolean preventDowngrade;
}
