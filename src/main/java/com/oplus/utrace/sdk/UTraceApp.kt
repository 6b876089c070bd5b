/*
 * Process-wide holder for the application context, its package name, a core enable flag and logger
 * setup, shared by SDK code. Call init first; until then, context stays null.
 */
package com.oplus.utrace.sdk

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak")
object UTraceApp {
    @JvmStatic
    internal var context: Context? = null
        private set
    @JvmStatic
    internal var pkgName: String = ""
        private set
    @JvmStatic
    fun init(context: Context) {
        this.context = context
        pkgName = context.packageName
    }
    //feature 开关
    const val FLAG_ENABLE_CORE = 0x1
    private var enabled: Boolean = true
    @JvmStatic
    fun setFlag(flag: Int, value: Int) {
        // Only FLAG_ENABLE_CORE is handled and other flags are ignored; any nonzero value enables,
        // so setFlag(FLAG_ENABLE_CORE, 0) disables.
        when (flag) {
            FLAG_ENABLE_CORE -> {
                enabled = value != 0
            }
        }
    }
    @JvmStatic
    fun setLogger(logger: IULogger?, log: Boolean = true) {
        // Passes both arguments straight to ULog.
        ULog.setMLogger(logger)
        ULog.setMKeepLogcat(log)
    }
    /**
     * Reads and writes the same flag that setFlag changes.
     */
    internal fun getMEnabled(): Boolean {
        return enabled;
    }

    internal fun setMEnabled(enable: Boolean) {
        enabled = enable;
    }
}
