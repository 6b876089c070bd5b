/*
 * Reads configuration rows from the SQLite table hey_config into CoreEntity objects. The database
 * file is named after the last segment of the configured path and is looked up in the app's
 * database directory. queryEntities opens the database on demand, runs an exact, LIKE or
 * unfiltered query, and closes it once the last concurrent caller finishes, using openCount as a
 * reference count. log receives path and version updates and writes them back into the shared
 * ConfigTrace. Only config types for which isEndingInOne() holds are served.
 */
package cloud.pritatec

import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import app.dbutil.ConfigTrace
import app.dbutil.CoreEntity
import app.dbutil.RequestParams
import app.dbutil.isEndingInOne
import app.observable.Scheduler
import cloud.torranor.Logger2
import track.balance.DatabaseHelper
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import logconfig.LogConfig

class EntityDBProvider(
    private val context: Context,
    private val config: ConfigTrace,
) : Logger2<CoreEntity> {

    /**
     * Volatile so the unlocked null checks in openDatabase see a handle set by another thread.
     */
    @Volatile
    private var database: SQLiteDatabase? = null
    private val tag = "EntityDBProvider"
    private var configPath = resolveFileName(config.filePath)

    /**
     * Counts queryEntities calls in flight; the database is closed only when this returns to zero.
     */
    private val openCount = AtomicInteger()

    override fun log(
        configId: String,
        code: Int,
        path: String,
    ) {
        // For example, "/x/y/rules.db" becomes "rules.db", which is then resolved under the
        // database directory.
        val replaceFileName = resolveFileName(path)
        val configFile = if (replaceFileName.isNotEmpty() && replaceFileName != configPath) {
            context.getDatabasePath(replaceFileName)
        } else {
            null
        }
        if (configFile?.exists() == true) {
            configPath = replaceFileName
        } else if (code == -1) {
            Scheduler.ioExecutor.execute {
                config.handler.handle(configId, 1, File(path))
            }
        }
        // These are stored even when the file was not found, so the next openDatabase resolves
        // configPath from this path.
        if (config.version != code || config.filePath != path) {
            config.version = code
            config.filePath = path
        }

    }

    fun queryByParams(queryParams: RequestParams): List<CoreEntity> {
        val queryOperator = queryParams.exactParams
        val queryKey = queryParams.fuzzyParams
        // Exact parameters take precedence over fuzzy ones.
        val rows = if (!queryOperator.isNullOrEmpty()) {
            queryWithOperator(
                "=", queryOperator
            )
        } else if (!queryKey.isNullOrEmpty()) {
            queryWithOperator("LIKE", queryKey)
        } else {
            queryRows()
        }
        return rows
    }

    fun closeDatabase() {
        database?.close()
        database = null
    }

    fun openDatabase() {
        if (database == null) {
            // configPath is recomputed from config.filePath on every open, so a path written by
            // log takes effect here.
            if (config.configType.isEndingInOne()) {
                configPath = resolveFileName(config.filePath)
                if (configPath.isNotEmpty()) {
                    val configFile = context.getDatabasePath(configPath)

                    // A missing file leaves database null, and queryRows then returns an empty
                    // list.
                    if (configFile?.exists() == false) {
                        return
                    }
                    if (database == null) {
                        // Double-checked locking keeps two callers from creating two helpers for
                        // the same file.
                        synchronized(this) {
                            if (database == null) {
                                val dbHelper = DatabaseHelper(context, configPath)
                                database = dbHelper.writableDatabase
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The suppression covers getColumnIndex possibly returning -1 for an absent column.
     */
    @SuppressLint("Range")
    fun queryRows(selection: String? = null, params: Array<String>? = null): List<CoreEntity> {
        val list = arrayListOf<CoreEntity>()
        val cursor = database?.query(
            "hey_config",
            null,
            selection,
            params,
            null,
            null,
            null
        )
        cursor ?: return list
        while (cursor.moveToNext()) {
            // Every row gets id 0L, and only the twenty data columns are copied.
            list.add(
                CoreEntity(
                    0L,
                    data1 = cursor.getString(cursor.getColumnIndex(CoreEntity.DATA1)),
                    data2 = cursor.getString(cursor.getColumnIndex(CoreEntity.DATA2)),
                    data3 = cursor.getString(cursor.getColumnIndex(CoreEntity.DATA3)),
                    data4 = cursor.getString(cursor.getColumnIndex(CoreEntity.DATA4)),
                    data5 = cursor.getString(cursor.getColumnIndex(CoreEntity.DATA5)),
                    data6 = cursor.getString(cursor.getColumnIndex(CoreEntity.DATA6)),
                    data7 = cursor.getString(cursor.getColumnIndex(CoreEntity.DATA7)),
                    data8 = cursor.getString(cursor.getColumnIndex(CoreEntity.DATA8)),
                    data9 = cursor.getString(cursor.getColumnIndex(CoreEntity.DATA9)),
                    data10 = cursor.getString(cursor.getColumnIndex(CoreEntity.DATA10)),
                    data11 = cursor.getString(cursor.getColumnIndex(CoreEntity.DATA11)),
                    data12 = cursor.getString(cursor.getColumnIndex(CoreEntity.DATA12)),
                    data13 = cursor.getString(cursor.getColumnIndex(CoreEntity.DATA13)),
                    data14 = cursor.getString(cursor.getColumnIndex(CoreEntity.DATA14)),
                    data15 = cursor.getString(cursor.getColumnIndex(CoreEntity.DATA15)),
                    data16 = cursor.getString(cursor.getColumnIndex(CoreEntity.DATA16)),
                    data17 = cursor.getString(cursor.getColumnIndex(CoreEntity.DATA17)),
                    data18 = cursor.getString(cursor.getColumnIndex(CoreEntity.DATA18)),
                    data19 = cursor.getString(cursor.getColumnIndex(CoreEntity.DATA19)),
                    data20 = cursor.getString(cursor.getColumnIndex(CoreEntity.DATA20)),
                )
            )
        }
        cursor.close()
        return list
    }

    fun queryEntities(queryParams: RequestParams): List<CoreEntity> {
        // Returns before touching openCount, so no open or close happens for other config types.
        if (!config.configType.isEndingInOne()) {
            return emptyList()
        }
        try {
            val rows = try {
                // Increment and open share the lock with the decrement and close in finally, so no
                // close can slip between another caller's increment and its open. For example, if
                // A and B raise the count to 2, A finishing leaves it at 1 and the database stays
                // open, and B finishing drops it to 0 and closes it.
                synchronized(this) {
                    openCount.incrementAndGet()

                    openDatabase()
                }
                val rows = queryByParams(queryParams)
                rows.ifEmpty { emptyList() }
            } catch (e: Exception) {
                // Query errors are logged as warnings and turned into an empty list.
                LogConfig.logger?.w(tag, "queryEntities error ,message : ${e.message}", null, emptyArray<Any>())
                emptyList()
            }
            return rows
        } finally {
            synchronized(this) {
                if (openCount.decrementAndGet() <= 0) {
                    closeDatabase()
                }
            }
        }

    }

    fun queryWithOperator(operator: String, queryOperator: Map<String, String>): List<CoreEntity> {
        val columns = queryOperator.keys
        // Keys data1 and data3 with "=" give "data1 = ? and data3 = ?". Column names go into the
        // SQL text, while values go in only as bound arguments.
        var selection = columns.joinToString(separator = " $operator ? and ") { it }
        selection = "$selection $operator ?"
        val selectionArgs = if (operator == "LIKE") {
            // LIKE wraps each value for a substring match, so "abc" becomes "%abc%".
            queryOperator.values.map { "%${it}%" }.toTypedArray()
        } else {
            queryOperator.values.toTypedArray()
        }

        val rows = queryRows(selection, selectionArgs)
        return rows
    }

    fun resolveFileName(path: String): String {
        // Returns "" for an empty path, which the callers treat as no database file.
        return if (path.isEmpty()) {
            ""
        } else {
            File(path).name
        }
    }


}
