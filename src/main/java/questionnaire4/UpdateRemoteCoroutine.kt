/*
 * Requests fatigue strategies and space data from the server at the same time through the feedback
 * repository, using CdpApi's context and app credentials. Only the space request writes shared
 * state, replacing CdpViewModel.spaceDataList on success; the fatigue result is only logged here.
 * Thrown failures are caught and logged, and invoke returns once both requests finish.
 */
package questionnaire4

import com.oplus.questionnaire.CdpApi
import com.oplus.questionnaire.data.entity.SpaceDataEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import util.AppLogger
import model.ApiResult

object UpdateRemoteCoroutine {

    /**
     * 同时请求服务端的抗疲劳和展位数据
     */
    suspend fun invoke(scope: CoroutineScope) {
        AppLogger.info("CdpViewLog", "updateRemote:获取服务端数据，抗疲劳和展位数据同时请求 start")
        // Both requests run as children of the caller's scope; awaiting both keeps invoke
        // suspended until both have finished.
        val antiFatigueRemoteDeferred = scope.async { AntiFatigueRemoteCoroutine.invoke() }
        val spaceRemoteDeferred = scope.async { SpaceRemoteCoroutine.invoke() }
        antiFatigueRemoteDeferred.await()
        spaceRemoteDeferred.await()
        AppLogger.info("CdpViewLog", "updateRemote:获取服务端数据，抗疲劳和展位数据同时请求 end")
    }

    object AntiFatigueRemoteCoroutine {
        /**
         * 从服务端获取疲劳度数据
         * @return 请求结果
         */
        suspend fun invoke(): Result<Any?> {
            // The Result wraps the repository's ApiResult, so an ApiResult.Error still counts as a
            // Result success and is only told apart in the log branches below.
            val invoke = runCatching { CdpViewModel.getFeedbackRepository().fetchFatigueStrategy(CdpApi.cdpApplicationContext, CdpApi.appId, CdpApi.appSecret) }
            invoke.onSuccess {
                if (it is ApiResult.Success<*>) {

                    AppLogger.info("CdpViewModel", "updateAntiFatigue remote doSuccess:" + it.data)
                }
                if (it is ApiResult.Error) {
                    AppLogger.error("CdpViewModel", "updateAntiFatigue remote doFailure:" + it.exception.message)
                }
            }
            invoke.onFailure { AppLogger.error("CdpViewModel", "updateAntiFatigue remote exception:" + it.message) }
            return invoke
        }
    }

    object SpaceRemoteCoroutine {
        /**
         * 从服务端获取展位数据
         * @return 请求结果
         */
        suspend fun invoke(): Result<Any?> {
            val invoke = runCatching { CdpViewModel.getFeedbackRepository().fetchSpaceData(CdpApi.cdpApplicationContext, CdpApi.appId, CdpApi.appSecret) }
            invoke.onSuccess {
                if (it is ApiResult.Success<*>) {
                    // The payload is cast unchecked; this replaces the shared list that
                    // UpdateLocalCoroutine filters, while an Error or thrown exception leaves it
                    // unchanged.
                    CdpViewModel.spaceDataList = it.data as List<SpaceDataEntity>?
                    AppLogger.info("CdpViewModel", "updateSpaceData remote doSuccess:" + it.data)
                }
                if (it is ApiResult.Error) {
                    AppLogger.error("CdpViewModel", "updateSpaceData remote  doFailure:" + it.exception.message)
                }
            }
            invoke.onFailure { AppLogger.error("CdpViewModel", "updateSpaceData remote exception:" + it.message) }
            return invoke
        }
    }


}
