/*
 * Records seedling card button clicks as user-action events. Both methods log under the event
 * group seedling_card_event with the id seedling_card_fluid, and differ only in the extra key,
 * record_btn_click or mark_btn_click, which is set to "0".
 */
package com.renlano.common.card

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.buryingpoint.RecorderUserAction

object SeedlingCardBuryPointUtil {

    @JvmStatic
    fun addSeedlingCardFluidRecordBtnClickEvent() {
        val extra = hashMapOf("record_btn_click" to "0")
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),"seedling_card_event",
            "seedling_card_fluid",extra,false)
        DebugUtil.i("CloudStaticsUtil", "addSeedlingCardFluidRecordBtnClickEvent")
    }

    @JvmStatic
    fun addSeedlingCardMarkBtnClickEvent() {
        val extra = hashMapOf("mark_btn_click" to "0")
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),"seedling_card_event",
            "seedling_card_fluid",extra,false)
        DebugUtil.i("CloudStaticsUtil", "addSeedlingCardMarkRecordBtnClickEvent")
    }
}
