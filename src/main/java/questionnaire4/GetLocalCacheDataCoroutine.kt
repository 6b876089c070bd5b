/*
 * Emits locally stored space data into a flow when the questionnaire may be shown, first
 * refreshing fatigue and space data from local storage on the IO dispatcher.
 */
package questionnaire4

import com.oplus.questionnaire.data.SpaceDataEntityWrapper
import com.oplus.questionnaire.data.constant.DataSource
import kotlinx.coroutines.Dispatchers
import questionnaire4.CdpViewModel.currentSpaceData
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import util.AppLogger

object GetLocalCacheDataCoroutine {
    suspend fun invoke(collector: FlowCollector<SpaceDataEntityWrapper>) {
        AppLogger.info("CdpViewModel", "getLocalCacheData")
        // Returns without emitting anything to the collector.
        if (!CdpViewModel.INSTANCE.canShowQuestionnaire()) return

        withContext(Dispatchers.IO) {
            //获取本地疲劳度和展位数据
            UpdateLocalCoroutine.invoke(this)
        }
        // Emits even when no entry qualified, so collectors may get a null currentSpaceData tagged
        // LOCAL.
        collector.emit(SpaceDataEntityWrapper(currentSpaceData, DataSource.LOCAL))
    }
}
