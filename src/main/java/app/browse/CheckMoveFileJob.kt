/*
 * Records a recorder file-info event through BuryingPointUtil with the application context.
 */
package app.browse

import com.renlano.base.BaseApplication
import com.renlano.common.buryingpoint.BuryingPointUtil

internal suspend fun checkMoveFileJob() {
    BuryingPointUtil.addRecorderFileInfoEvent(BaseApplication.getAppContext())
}
