// Stand-in for the live-card SDK's update options (com.oplus.pantanal.seedling.update.SeedlingCardOptions).
package com.oplus.pantanal.seedling.update

import com.oplus.pantanal.seedling.bean.CancelPanelActionConfigEnum
import com.oplus.pantanal.seedling.bean.SeedlingHostEnum

class SeedlingCardOptions {
    var grade: Int = 0
    var isMilestone: Boolean = false
    var notificationIdList: List<Int>? = null
    var lockScreenShowHostMap: Map<SeedlingHostEnum, Boolean>? = null
    var showHostMap: Map<SeedlingHostEnum, Boolean>? = null
    var cancelPanelActionConfig: CancelPanelActionConfigEnum? = null

    override fun toString(): String =
        "SeedlingCardOptions(grade=$grade, isMilestone=$isMilestone, showHostMap=$showHostMap, " +
            "cancelPanelActionConfig=$cancelPanelActionConfig)"
}
