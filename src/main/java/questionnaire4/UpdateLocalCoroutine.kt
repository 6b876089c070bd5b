/*
 * Loads fatigue strategies and space entries from local storage in parallel, then picks the entry
 * to show and stores it in CdpViewModel.currentSpaceData. Both loaders write shared CdpViewModel
 * fields instead of returning data, so the selection has to wait for both. Errors are caught and
 * logged inside each step.
 */
package questionnaire4

import app.animation2.FatigueStrategyChecker
import com.oplus.questionnaire.data.AppDatabase
import com.oplus.questionnaire.data.entity.SpaceDataEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import util.AppLogger
import questionnaire4.CdpViewModel.antiFatigueList
import questionnaire4.CdpViewModel.currentSpaceData
import questionnaire4.CdpViewModel.spaceDataList

object UpdateLocalCoroutine {
    /**
     * 从本地获取疲劳度和展位数据，并选出要展示的展位数据
     */
    suspend fun invoke(scope: CoroutineScope) {
        // Both children start at once in the caller's scope; awaiting both before reading
        // spaceDataList lets the selection see SpaceLocalCoroutine's result.
        val antiFatigueLocalDeferred: Deferred<Any?> = scope.async { AntiFatigueLocalCoroutine.invoke() }
        val spaceLocalDeferred: Deferred<Result<Any?>> = scope.async { SpaceLocalCoroutine.invoke() }
        antiFatigueLocalDeferred.await()
        spaceLocalDeferred.await()
        val spaceDataList = spaceDataList
        // A throw from findValidData is logged and sets currentSpaceData to null, overwriting any
        // earlier selection.
        val invoke = runCatching { findValidData(spaceDataList) }
        invoke.onFailure { AppLogger.error("FatigueStrategyCheck", "findValidData exception:" + it.message) }
        currentSpaceData = invoke.getOrNull()
    }

    /**
     * 依次检验展位数据，选出第一条可用的数据
     * @return 可用的展位数据，没有时为 null
     */
    private fun findValidData(list: List<SpaceDataEntity>?): SpaceDataEntity? {
        AppLogger.info("FatigueStrategyCheck", "送审的所有数据总共有" + (list?.size ?: 0) + "条，分别是：" + list)
        var validData: SpaceDataEntity? = null
        if (!list.isNullOrEmpty()) {
            for ((index, entity) in list.withIndex()) {
                AppLogger.info("FatigueStrategyCheck", "当前要检验第" + index + "条数据：" + entity)
                // Entries are checked in order and the first that passes wins: an empty spaceType
                // rejects, a true from checkFatigueStrategy rejects, and a false moves on to the
                // ignore check. Example: [spaceType "", check true, check false with serviceId not
                // ignored] selects index 2.
                if (entity.spaceType.length == 0) {
                    AppLogger.info("FatigueStrategyCheck", "第" + index + "条数据spaceType为空，不可用")
                } else if (!FatigueStrategyChecker.checkFatigueStrategy(entity)) {
                    // The ignored service IDs are re-read from the database for each entry that
                    // reaches this check; a serviceId in that list skips the entry.
                    val ignored = if (AppDatabase.companion.getDb().ignoredServiceDao().getAllIgnoredServiceId().contains(entity.serviceId)) {
                        AppLogger.info("FatigueStrategyCheck", "checkIfLimitInIgnoreStrategy:在用户忽略黑名单，不可用")
                        true
                    } else {
                        AppLogger.info("FatigueStrategyCheck", "checkIfLimitInIgnoreStrategy:不在用户忽略黑名单，通过")
                        false
                    }
                    if (!ignored) {
                        AppLogger.info("FatigueStrategyCheck", "找到了，第" + index + "条数据符合要求:" + entity)
                        validData = entity
                        break
                    }
                }
            }
        }
        AppLogger.info("FatigueStrategyCheck", "最终选出的展示数据：" + validData)
        // Runs on every call, even for a null or empty list, so the checker's cache is emptied
        // after each selection pass.
        FatigueStrategyChecker.antiFatigueCache.clear()
        return validData
    }

    object AntiFatigueLocalCoroutine {
        /**
         * 从本地获取疲劳度数据
         * @return 获取结果，已有缓存时为 Unit
         */
        suspend fun invoke(): Any? {
            // Loads only while antiFatigueList is null; once a load has set it, later calls skip
            // the database and return Unit.
            if (antiFatigueList == null) {
                // requireNotNull turns a missing repository into a logged failure, leaving
                // antiFatigueList null so the next call tries again.
                val invoke = runCatching { requireNotNull(CdpViewModel.getFeedbackRepository()); AppDatabase.companion.getDb().antiFatigueStrategyDao().getAllAntiFatigueStrategy() }
                invoke.onSuccess { antiFatigueList = it; AppLogger.info("CdpViewModel", "updateAntiFatigue local onSuccess:$it") }
                invoke.onFailure { AppLogger.error("CdpViewModel", "updateAntiFatigue local exception:" + it.message) }
                return invoke
            } else {
                AppLogger.info("CdpViewModel", "updateAntiFatigue local onSuccess:has cache")
                return Unit
            }
        }
    }

    object SpaceLocalCoroutine {
        /**
         * 从本地获取展位数据
         * @return 展位数据的获取结果
         */
        suspend fun invoke(): Result<Any?> {
            // Always reloads; a success overwrites spaceDataList, while a failure is only logged
            // and keeps the previous list.
            val invoke = runCatching { CdpViewModel.getFeedbackRepository().loadLocalSpaceData() }
            invoke.onSuccess { spaceDataList = it; AppLogger.info("CdpViewModel", "updateSpaceData local onSuccess:$it") }
            invoke.onFailure { AppLogger.error("CdpViewModel", "updateSpaceData local exception:" + it.message) }
            return invoke
        }
    }
}
