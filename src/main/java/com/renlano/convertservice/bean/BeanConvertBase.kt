/*
 * Holds the status fields of a convert response and logs them through DebugUtil; it is open so
 * BeanConvert can add a payload and override print.
 */
package com.renlano.convertservice.bean

import com.renlano.base.utils.DebugUtil

open class BeanConvertBase(
    val code: Int,
    val msg: String,
    val serverPlanCode: Int,
    val traceId: String,
    val showSwitch: Boolean?
) {
    /**
     * showSwitch is not included in this log line.
     */
    open fun print() {
        DebugUtil.i(
            TAG,
            "code: ${this.code}, msg = ${this.msg},serverPlanCode = ${this.serverPlanCode},traceId=${this.traceId} " +
                    ""
        )
    }

    companion object {
        const val TAG = "BeanConvertBase"
    }
}
