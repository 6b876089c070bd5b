/*
 * Generic response envelope that pairs server status fields with a payload; data is a var, so it
 * can be reassigned after construction.
 */
package com.renlano.convertservice.bean

data class BaseData<T>(
    val code: Int,
    val msg: String,
    val serverPlanCode: Int,
    val traceId: String,
    val showSwitch: Boolean?,
    var data: T
) {
    override fun toString(): String {
        return "BaseData(code=$code, msg=$msg, serverPlanCode=$serverPlanCode, traceId=$traceId, showSwitch=$showSwitch, data=$data)"
    }
}
