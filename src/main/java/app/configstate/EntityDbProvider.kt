/*
 * Answers CoreEntity queries from a SQLite database whose file name is taken from the config
 * entry's path, and follows that entry when a config update arrives. Each queryEntities call
 * counts itself in queryCount, opens the database lazily, runs one filtered query built by
 * buildQuery and buildWhereClause, and copies the returned rows into CoreEntity objects. The
 * database stays open while any counted query is running and is closed by whichever call brings
 * the count back to zero. onConfigChanged may switch to a new database file or schedule backup
 * cleanup, then writes the new version and location back into the ConfigEntry.
 */
package app.configstate

import cloudconfig.api.EntityProvider
import android.content.Context
import app.logger.SdkLogger
import app.config2.DnsRequestOptions
import app.database.DatabaseConfig
import app.database.DatabaseHelper
import checkupdate.ConfigEntry
import checkupdate.ConfigStates
import checkupdate.QueryParams
import app.dbutil.CoreEntity
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import observable.Scheduler

/**
 * CoreEntity 实体数据库查询的接口实现
 */
internal class EntityDbProvider(
    private val context: Context,
    private val config: ConfigEntry
) : EntityProvider<CoreEntity> {

    private val tag = "EntityDBProvider"
    /**
     * Only the file name is kept, because Context.getDatabasePath resolves it inside the app's
     * database directory; an empty configPath gives an empty name, which openDatabase treats as
     * nothing to open.
     */
    private var dbPath = extractFileName(config.configPath)
    /**
     * Number of queryEntities calls currently between their open and their finally block; it
     * changes only while the instance lock is held, so open and close decisions see a consistent
     * count.
     */
    private val queryCount = AtomicInteger(0)

    /**
     * Volatile because queryEntities reads it outside the lock after opening.
     */
    @Volatile
    private var database: DatabaseHelper? = null

    /**
     * Called only by the call that drops queryCount to zero, so the helper is not closed while
     * another counted query still uses it.
     */
    private fun closeDatabase() {
        database?.apply {
            openHelper.close()
        }
        database = null
    }

    /**
     * Returns without opening when a helper already exists, the config state is not valid, the
     * derived name is empty or the file is missing, leaving database null so queryEntities returns
     * an empty list. dbPath is re-derived from config.configPath here, so the helper always uses
     * the entry's current path.
     */
    private fun openDatabase() {
        when {
            database != null -> return
            !ConfigStates.isValid(config.state) -> return
            else -> {
                dbPath = extractFileName(config.configPath)
                if (dbPath.isEmpty()) return
                context.getDatabasePath(dbPath)?.let {
                    if (!it.exists()) return
                }

                // The caller already holds this lock and synchronized is reentrant, so the inner
                // check still prevents a second helper from being created.
                if (database == null) {
                    synchronized(this) {
                        if (database == null) {
                            database =
                                DatabaseHelper(
                                    context,
                                    DatabaseConfig(
                                        dbPath,
                                        arrayOf(
                                            CoreEntity::class.java
                                        )
                                    )
                                )
                        }
                    }
                }
            }
        }
    }

    private fun buildWhereClause(
        equalItem: String,
        items: Map<String, String>
    ): DnsRequestOptions {
        // Keys are joined into the SQL text and values go in as bound arguments in the same map
        // order; for {a=1, b=2} with "=" the selection is "a = ? and b = ?" with arguments [1, 2].
        val itemJoin = items.keys.joinToString(" $equalItem ? and ", transform = { it })
        val selection =
            "$itemJoin $equalItem ?"
        // For LIKE each value is wrapped as %value% so it matches anywhere in the column, for
        // example b becomes %b%.
        return if (equalItem == "LIKE")
            DnsRequestOptions(false, null, selection, items.values.map { "%$it%" }.toTypedArray(), null, null, null, null, 0)
        else DnsRequestOptions(false, null, selection, items.values.toTypedArray(), null, null, null, null, 0)
    }

    private fun buildQuery(query: QueryParams): DnsRequestOptions {
        // queryMap wins when both maps are set; queryLike is used only when queryMap is null or
        // empty, and with neither the options carry no selection.
        return when {
            !query.queryMap.isNullOrEmpty() -> buildWhereClause("=",
                query.queryMap!!
            )
            !query.queryLike.isNullOrEmpty() -> buildWhereClause("LIKE",
                query.queryLike!!
            )
            else -> DnsRequestOptions(false, null, null, null, null, null, null, null, 0)
        }
    }

    private fun extractFileName(path: String): String {
        return when {
            path.isEmpty() -> ""
            else -> File(path).name
        }
    }

    fun queryEntities(query: QueryParams): List<CoreEntity> {
        if (!ConfigStates.isValid(config.state)) {
            return emptyList()
        }

        // Incrementing and opening share one lock with the decrement and close in finally, so a
        // concurrent call cannot close the helper between this call's open and its query.
        try {
            synchronized(this) {
                queryCount.incrementAndGet()
                openDatabase()
            }
            return database?.query(buildQuery(query))
                ?.let {
                    // This return leaves queryEntities itself, not just the lambda; the finally
                    // block still runs and releases the count.
                    if (it.isEmpty()) return emptyList()
                    val backDataList = ArrayList<CoreEntity>(it.size)
                    for (contentValue in it) {
                        // The id is always 0 and a missing or null column becomes an empty string,
                        // so every returned CoreEntity has all twenty data columns filled.
                        val coreEntity = CoreEntity(
                            0L,
                            data1 = contentValue.getAsString("data1") ?: "",
                            data2 = contentValue.getAsString("data2") ?: "",
                            data3 = contentValue.getAsString("data3") ?: "",
                            data4 = contentValue.getAsString("data4") ?: "",
                            data5 = contentValue.getAsString("data5") ?: "",
                            data6 = contentValue.getAsString("data6") ?: "",
                            data7 = contentValue.getAsString("data7") ?: "",
                            data8 = contentValue.getAsString("data8") ?: "",
                            data9 = contentValue.getAsString("data9") ?: "",
                            data10 = contentValue.getAsString("data10") ?: "",
                            data11 = contentValue.getAsString("data11") ?: "",
                            data12 = contentValue.getAsString("data12") ?: "",
                            data13 = contentValue.getAsString("data13") ?: "",
                            data14 = contentValue.getAsString("data14") ?: "",
                            data15 = contentValue.getAsString("data15") ?: "",
                            data16 = contentValue.getAsString("data16") ?: "",
                            data17 = contentValue.getAsString("data17") ?: "",
                            data18 = contentValue.getAsString("data18") ?: "",
                            data19 = contentValue.getAsString("data19") ?: "",
                            data20 = contentValue.getAsString("data20") ?: ""
                        )
                        backDataList.add(coreEntity)
                    }
                    backDataList
                }
                ?: emptyList()
        } catch (e: Exception) {
            // Errors are logged as warnings and swallowed, so the caller gets the empty list
            // below.
            SdkLogger.logger?.warn(tag, "queryEntities error ,message : " + e.message, null, arrayOf<Any>())
        } finally {
            synchronized(this) {
                // The call that brings the count to zero closes the database, so an idle provider
                // holds no open handle and the next query reopens it.
                if (queryCount.decrementAndGet() <= 0) {
                    closeDatabase()
                }
            }
        }

        return emptyList()
    }

    override fun onConfigChanged(configId: String, code: Int, path: String) {
        val dbName = extractFileName(path)

        // A new database is considered only when the path's file name differs from the one in use.
        val newDbFile = if (dbName.isNotEmpty() && dbName != dbPath) {
            context.getDatabasePath(dbName)
        } else {
            null
        }
        if (newDbFile != null && newDbFile.exists()) {
            dbPath = dbName
        } else {
            // When no new file is adopted and code is -1, old backups for this config are deleted
            // on the IO executor instead of the calling thread.
            if (code == -1) {
                Scheduler.ioExecutor.execute {
                    config.configManager.deleteOldBackups(configId, File(path))
                }
            }
        }

        // The entry is rewritten only when the version or the path changed, and then both are
        // written, e.g. code 7 with an unchanged path still updates when the stored version is 6.
        if (config.version != code || config.configPath != path) {
            config.version = code
            config.updateLocation(path)
        }
    }

}
