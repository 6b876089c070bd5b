/*
 * Mutable tracking state for one request: target IP, retry count, two counters, retry progress,
 * network mode and three TriState flags that start at NONE.
 */
package app.net.request

import app.trace.TraceNameMode

/**
 * 用于追踪当前请求的状态信息
 */
internal class RequestAttachInfo {
    var targetIp: String = ""
    var retryCount: Int = 0
    val primaryMarker = MarkerCounter(0)
    val secondaryMarker = MarkerCounter(1)
    val retryState = RetryState()
    var enabled: Boolean = true
    var networkType: TraceNameMode = TraceNameMode.DEFAULT
    var cacheState: TriState = TriState.NONE
    var reachState: TriState = TriState.NONE
    var lastState: TriState = TriState.NONE

    override fun toString(): String {
        return "RequestAttachInfo(targetIp=$targetIp)"
    }

    /**
     * Identity rests on the target IP alone, so two infos with the same IP are equal whatever
     * their counters or states.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RequestAttachInfo) return false
        if (targetIp != other.targetIp) return false
        return true
    }

    override fun hashCode(): Int {
        return targetIp.hashCode()
    }
}
