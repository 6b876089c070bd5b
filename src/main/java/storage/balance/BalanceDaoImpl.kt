/*
 * Keeps per-event-time create and upload counts in three SQLite tables, balance_completeness,
 * balance_realtime_completeness and balance_hash_completeness, picked by uploadType or by the
 * entity class. The save methods add to the open row (sequence_id=0) for an event time or insert
 * one; the query methods stamp every unsequenced row with a random UUID and return all stamped
 * rows. removeBalanceRecords deletes given records by event time and sequence id, and cleanOverdue
 * drops rows older than a week. Save, remove and clean failures are logged under TAG with the
 * appId; the three query methods do not catch.
 */
package storage.balance

import android.content.ContentValues
import app.config2.DnsRequestOptions
import app.db.Dao
import app.db.DatabaseTransaction
import app.db.SqliteDatabase
import app.mode.enums.UploadType
import record.RecordEntity
import app.time.TimeProvider
import app.utils.logger
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import java.util.UUID

/**
 * appId only labels log lines; every read and write goes through database.
 */
internal class BalanceDaoImpl(private val appId: Long, private val database: SqliteDatabase) : BalanceDao {

    /**
     * Stamping and reading run in one transaction, so the returned list includes rows stamped just
     * now as well as rows stamped by earlier calls that have not been removed.
     */
    override fun queryRealtimeCompleteness(): List<BalanceRealtimeCompleteness>? {
        // Filled from inside the transaction callback, hence a captured var; stays null if the
        // final query returns null.
        var queryRealtimeCompleteness: List<BalanceRealtimeCompleteness>? = null
        database.runInTransaction(object : DatabaseTransaction {
            override fun run(dao: Dao) {
                // Picks unsequenced rows; the cast below exposes query and throws
                // ClassCastException if runInTransaction hands over another Dao type.
                val findOptions = DnsRequestOptions("sequence_id=0 OR sequence_id IS NULL")
                (dao as SqliteDatabase.TransactionDao)
                    .query(findOptions, BalanceRealtimeCompleteness::class.java)
                    ?.forEach {
                        // Each matched row gets its own random UUID string as sequence id.
                        val cv = ContentValues().apply {
                            put(
                                "sequence_id",
                                UUID.randomUUID().toString()
                            )
                        }
                        // Matched by event_time and still-unsequenced, not by row identity: two
                        // open rows at event_time 1000 both take the first UUID, and the second
                        // pass updates nothing.
                        dao.update(
                            cv,
                            "event_time=${it.eventTime} AND (sequence_id=0 OR sequence_id IS NULL)",
                            BalanceRealtimeCompleteness::class.java
                        )
                    }
                // Only rows with a sequence id are returned; null from query passes straight
                // through as the result.
                queryRealtimeCompleteness = dao
                    .query(
                        DnsRequestOptions(
                            "sequence_id!=0 AND sequence_id IS NOT NULL",
                        ), BalanceRealtimeCompleteness::class.java
                    )
            }
        })
        return queryRealtimeCompleteness
    }


    /**
     * 将sequence_id为0或空的余额完整性数据的sequence_id更新成uuid,然后查询sequence_id!=0的余额完整性数据
     * @return [BalanceCompleteness]
     */
    override fun queryCompleteness(): List<BalanceCompleteness>? {
        // Same stamp-then-read flow as queryRealtimeCompleteness, against BalanceCompleteness
        // rows.
        var _queryCompleteness: List<BalanceCompleteness>? = null
        database.runInTransaction(object : DatabaseTransaction {
            override fun run(writableDatabase: Dao) {
                val findOptions = DnsRequestOptions("sequence_id=0 OR sequence_id IS NULL")
                (writableDatabase as SqliteDatabase.TransactionDao)
                    .query(findOptions, BalanceCompleteness::class.java)
                    ?.forEach {
                        val cv = ContentValues().apply {
                            put(
                                "sequence_id",
                                UUID.randomUUID().toString()
                            )
                        }
                        // One update per found row; rows sharing an event_time all take the UUID
                        // of the first update.
                        writableDatabase.update(
                            cv,
                            "event_time=${it.eventTime} AND (sequence_id=0 OR sequence_id IS NULL)",
                            BalanceCompleteness::class.java
                        )
                    }
                // Read in the same transaction, so the fresh UUIDs are visible.
                _queryCompleteness = writableDatabase.query(
                    DnsRequestOptions(
                        "sequence_id!=0 AND sequence_id IS NOT NULL",
                    ), BalanceCompleteness::class.java
                )
            }
        })
        return _queryCompleteness
    }

    /**
     * Deletes records one by one outside any transaction; a failure on one is logged and the rest
     * still run, and a null list skips the loop.
     */
    override fun removeBalanceRecords(records: List<RecordEntity>?) {
        records?.forEach { record ->
            runCatching {
                /**
                 * Targets the exact row by event time and the sequence id stamped by a query
                 * method, with the record's runtime class standing in for the entity class the
                 * queries pass.
                 */
                database.delete(
                    "event_time=${record.eventTime} AND sequence_id='${record.sequenceId}'",
                    record.javaClass
                )
            }.onFailure {
                // appId in the message ties the failure to this instance's app.
                logger.error(
                    TAG,
                    "appId=[$appId] remove exception:$it"
                )
            }
        }
        logger.info(TAG, "appId=[$appId] remove success")
    }

    /**
     * Same stamp-then-read flow as the other two queries, for BalanceHashCompleteness rows.
     */
    override fun queryHashCompleteness(): List<BalanceHashCompleteness>? {
        var _queryHashCompleteness: List<BalanceHashCompleteness>? = null
        database.runInTransaction(object : DatabaseTransaction {
            override fun run(writableDatabase: Dao) {
                val findOptions = DnsRequestOptions("sequence_id=0 OR sequence_id IS NULL")
                (writableDatabase as SqliteDatabase.TransactionDao)
                    .query(findOptions, BalanceHashCompleteness::class.java)
                    ?.forEach {
                        val cv = ContentValues().apply {
                            put("sequence_id", UUID.randomUUID().toString())
                        }
                        // Same per-row update; a shared event_time leaves later passes with
                        // nothing to update.
                        writableDatabase.update(
                            cv,
                            "event_time=${it.eventTime} AND (sequence_id=0 OR sequence_id IS NULL)",
                            BalanceHashCompleteness::class.java
                        )
                    }
                // Returns every stamped hash row, including ones from earlier calls still in the
                // table.
                _queryHashCompleteness = writableDatabase.query(
                    DnsRequestOptions(
                        "sequence_id!=0 AND sequence_id IS NOT NULL",
                    ), BalanceHashCompleteness::class.java
                )
            }
        })

        return _queryHashCompleteness
    }

    /**
     * delete data whose event time is older than the cutoff timestamp, one week before the provided time.
     */
    override fun cleanOverdue() {
        // Work happens in the requestTime callback, using the time it supplies; the second
        // callback argument is ignored.
        TimeProvider.instance.requestTime { time, _ ->
            logger.info(TAG, "appId=[$appId] start clean overdue balance data...")
            runCatching {
                // With time 1,000,000,000,000 the cutoff is 999,395,200,000; rows at exactly the
                // cutoff survive because the comparison is strict.
                val cutoffTimestamp = time - MILLS_WEEK
                // The three deletes are separate statements with no transaction; if one throws,
                // later tables are left untouched and the error is logged.
                database.execute(
                    "DELETE FROM balance_completeness " +
                            "WHERE event_time<${cutoffTimestamp}"
                )
                database.execute(
                    "DELETE FROM balance_realtime_completeness " +
                            "WHERE event_time<${cutoffTimestamp}"
                )
                database.execute(
                    "DELETE FROM balance_hash_completeness " +
                            "WHERE event_time<${cutoffTimestamp}"
                )
                // Logged only when all three deletes finished.
                logger.info(TAG, "appId=[$appId] clean overdue balance data success")
            }.onFailure {
                logger.error(
                    TAG,
                    "appId=[$appId] clean overdue balance data exception:$it"
                )
            }
        }
    }

    /**
     * Adds createNum to the open row (sequence_id=0) for eventTime in the table chosen by
     * uploadType, inserting a row when none is open.
     */
    override fun saveCreateCount(eventTime: Long, createNum: Long, uploadType: Int) {
        database.runInTransaction(object : DatabaseTransaction {
            override fun run(writableDatabase: Dao) {
                runCatching {
                    // anInt holds an entity class, not a number: REALTIME and HASH pick their
                    // classes and every other uploadType value falls to BalanceCompleteness.
                    val anInt = if (uploadType == UploadType.REALTIME.value()) {
                        BalanceRealtimeCompleteness::class.java
                    } else if (uploadType == UploadType.HASH.value()) {
                        BalanceHashCompleteness::class.java
                    } else {
                        BalanceCompleteness::class.java
                    }



                    // Rows already stamped with a UUID no longer match, so counts arriving after a
                    // query go into a new row for the same event time.
                    val findOptions = DnsRequestOptions(
                        "event_time=$eventTime AND sequence_id=0"
                    )


                    // dao here is a result list, not a Dao.
                    val dao = (writableDatabase as SqliteDatabase.TransactionDao).query(
                        findOptions,
                        anInt
                    )
                    // null and empty results both mean no open row exists.
                    if (null == dao || dao.isEmpty()) {
                        val realTime = if (uploadType == UploadType.REALTIME.value()) {
                            listOf(
                                BalanceRealtimeCompleteness(
                                    eventTime = eventTime,
                                    createNum = createNum
                                )
                            )
                        } else if (uploadType == UploadType.HASH.value()) {
                            listOf(
                                BalanceHashCompleteness(
                                    eventTime = eventTime,
                                    createNum = createNum
                                )
                            )
                        } else {
                            listOf(
                                BalanceCompleteness(
                                    eventTime = eventTime,
                                    createNum = createNum
                                )
                            )
                        }
                        // The new row carries only eventTime and createNum; other fields keep the
                        // entity defaults.
                        writableDatabase.insert(
                            realTime,
                            Dao.InsertType.TYPE_INSERT_IGNORE_ON_CONFLICT
                        )
                        logger.info(
                            TAG,
                            "appId=[$appId] uploadType=$uploadType insert " +
                                    "[eventTime:$eventTime, createNum:$createNum]"
                        )
                    } else {
                        // Adding in SQL keeps the existing total: create_num 5 plus createNum 3
                        // becomes 8. Each branch's table must match the class picked for the
                        // lookup.
                        if (uploadType == UploadType.REALTIME.value()) {
                            writableDatabase.execute(
                                "UPDATE balance_realtime_completeness " +
                                        "SET create_num=create_num+$createNum " +
                                        "WHERE event_time=$eventTime AND sequence_id=0"
                            )
                        } else if (uploadType == UploadType.HASH.value()) {
                            writableDatabase.execute(
                                "UPDATE balance_hash_completeness " +
                                        "SET create_num=create_num+$createNum " +
                                        "WHERE event_time=$eventTime AND sequence_id=0"
                            )
                        } else {
                            writableDatabase.execute(
                                "UPDATE balance_completeness " +
                                        "SET create_num=create_num+$createNum " +
                                        "WHERE event_time=$eventTime AND sequence_id=0"
                            )
                        }
                        logger.info(
                            TAG,
                            "appId=[$appId] uploadType=$uploadType update " +
                                    "[eventTime:$eventTime, createNum:$createNum]"
                        )
                    }
                }.onFailure {
                    // runCatching keeps any exception from reaching runInTransaction; it is only
                    // logged.
                    logger.error(
                        TAG,
                        "appId=[$appId] uploadType=$uploadType insertCreateCompletenessBeanList exception:$it"
                    )
                }
            }
        })
    }



    /*
    * 更新数据的 upLoadNum
    */
    override fun saveUploadCount(eventTime: Long, uploadNum: Long, uploadType: Int) {
        // Mirror of saveCreateCount for upload_num: find the open row for eventTime, add to it, or
        // insert one holding only uploadNum.
        database.runInTransaction(object : DatabaseTransaction {
            override fun run(writableDatabase: Dao) {
                runCatching {
                    // Same class choice as saveCreateCount; unknown uploadType values go to
                    // BalanceCompleteness.
                    val anInt = if (uploadType == UploadType.REALTIME.value()) {
                        BalanceRealtimeCompleteness::class.java
                    } else if (uploadType == UploadType.HASH.value()) {
                        BalanceHashCompleteness::class.java
                    } else {
                        BalanceCompleteness::class.java
                    }

                    val findOptions = DnsRequestOptions(
                        "event_time=$eventTime AND sequence_id=0"
                    )
                    val query = (writableDatabase as SqliteDatabase.TransactionDao).query(
                        findOptions,
                        anInt
                    )


                    // Nothing open for this event time, so a fresh row is inserted.
                    if (null == query || query.isEmpty()) {
                        writableDatabase.insert(
                            if (uploadType == UploadType.REALTIME.value()) {
                                listOf(
                                    BalanceRealtimeCompleteness(
                                        eventTime = eventTime,
                                        uploadNum = uploadNum
                                    )
                                )
                            } else if (uploadType == UploadType.HASH.value()) {
                                listOf(
                                    BalanceHashCompleteness(
                                        eventTime = eventTime,
                                        uploadNum = uploadNum
                                    )
                                )
                            } else {
                                listOf(
                                    BalanceCompleteness(
                                        eventTime = eventTime,
                                        uploadNum = uploadNum
                                    )
                                )
                            },
                            Dao.InsertType.TYPE_INSERT_IGNORE_ON_CONFLICT
                        )
                        logger.info(
                            TAG,
                            "appId=[$appId] uploadType=$uploadType insert " +
                                    "[eventTime:$eventTime, uploadNum:$uploadNum]"
                        )
                    } else {
                        if (uploadType == UploadType.REALTIME.value()) {
                            // upload_num grows by uploadNum, e.g. 10 plus 4 gives 14, only on rows
                            // still at sequence_id 0.
                            writableDatabase.execute(
                                "UPDATE balance_realtime_completeness " +
                                        "SET upload_num=upload_num+$uploadNum " +
                                        "WHERE event_time=$eventTime AND sequence_id=0"
                            )
                        } else if (uploadType == UploadType.HASH.value()) {
                            writableDatabase.execute(
                                "UPDATE balance_hash_completeness " +
                                        "SET upload_num=upload_num+$uploadNum " +
                                        "WHERE event_time=$eventTime AND sequence_id=0"
                            )
                        } else {
                            writableDatabase.execute(
                                "UPDATE balance_completeness " +
                                        "SET upload_num=upload_num+$uploadNum " +
                                        "WHERE event_time=$eventTime AND sequence_id=0"
                            )
                        }
                        logger.info(
                            TAG,
                            "appId=[$appId] uploadType=$uploadType update " +
                                    "[eventTime:$eventTime, uploadNum:$uploadNum]"
                        )
                    }
                }.onFailure {
                    // Errors end here, so a failed count update leaves no trace but this log line.
                    logger.error(
                        TAG,
                        "appId=[$appId] uploadType=$uploadType insertUploadCompletenessBeanList exception:$it"
                    )
                }
            }
        })
    }

    companion object {
        /**
         * Tag for every log line in this class.
         */
        private const val TAG = "TrackBalance"
        /**
         * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms; the final 1000L makes the product a Long.
         */
        private const val MILLS_WEEK = 7 * 24 * 60 * 60 * 1000L
    }
}
