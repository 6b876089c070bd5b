// Stand-in for the live-card SDK's intent result callback (com.oplus.pantanal.seedling.intent.IIntentResultCallBack).
package com.oplus.pantanal.seedling.intent

interface IIntentResultCallBack {
    fun onIntentResult(action: String, intentFlag: Int, result: Boolean)
}
