/*
 * Conversion result that adds a BeanConvertText payload to the status fields of BeanConvertBase.
 * The secondary constructor copies those fields from an existing base instance.
 */
package com.renlano.convertservice.bean

import com.renlano.base.utils.DebugUtil

class BeanConvert(
    code: Int,
    msg: String,
    serverPlanCode: Int,
    traceId: String,
    showSwitch: Boolean?,
    val data: BeanConvertText
) : BeanConvertBase(code, msg, serverPlanCode, traceId, showSwitch) {

    constructor(beanConvertBase: BeanConvertBase, data: BeanConvertText) : this(
        beanConvertBase.code,
        beanConvertBase.msg,
        beanConvertBase.serverPlanCode,
        beanConvertBase.traceId,
        beanConvertBase.showSwitch,
        data
    )

    /**
     * Unlike the base print, this also logs showSwitch and data; data's toString gives only text
     * lengths, not the text itself.
     */
    override fun print() {
        DebugUtil.i(
            TAG,
            "code: ${this.code}, msg = ${this.msg},serverPlanCode = ${this.serverPlanCode},traceId=${this.traceId},data=${this.data} ,showSwitch = ${this.showSwitch}"
        )
    }

    companion object {
        const val TAG = "BeanConvert"
        const val MS = 1000L
    }
}
