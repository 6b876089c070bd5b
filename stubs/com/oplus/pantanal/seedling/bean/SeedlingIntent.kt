// Stand-in for the live-card SDK's intent (com.oplus.pantanal.seedling.bean.SeedlingIntent): asks the
// system to show (START) or remove (END) the card of an action.
package com.oplus.pantanal.seedling.bean

import org.json.JSONObject

data class SeedlingIntent(
    val action: String,
    val intentFlag: SeedlingIntentFlagEnum,
    val originData: JSONObject? = null,
)
