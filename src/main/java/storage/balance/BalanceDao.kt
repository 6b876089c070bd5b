/*
 * Storage contract for balance completeness counts in realtime, hash and plain variants: create
 * and upload counts are added per event time and upload type, rows are read after unsequenced ones
 * get a sequence id, given records are removed, and old rows are purged.
 */
package storage.balance

import record.RecordEntity
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness

interface BalanceDao {

    /**
     * 将sequence_id为0或空的realtime余额完整性数据的sequence_id更新成uuid,然后查询sequence_id!=0的realtime余额完整性数据
     * @return [BalanceRealtimeCompleteness]
     */
    fun queryRealtimeCompleteness(): List<BalanceRealtimeCompleteness>?

    /**
     * 将sequence_id为0或空的余额完整性数据的sequence_id更新成uuid,然后查询sequence_id!=0的余额完整性数据
     * @return [BalanceCompleteness]
     */
    fun queryCompleteness(): List<BalanceCompleteness>?

    fun removeBalanceRecords(records: List<RecordEntity>?)

    /**
     * Same stamp-then-read pattern as the two queries above, for hash rows.
     */
    fun queryHashCompleteness(): List<BalanceHashCompleteness>?

    fun saveCreateCount(eventTime: Long, createNum: Long, uploadType: Int)

    /**
     * delete data whose event time is older than the cutoff timestamp, 7 days ago
     */
    fun cleanOverdue()

    fun saveUploadCount(eventTime: Long, uploadNum: Long, uploadType: Int)
}
