package com.renlano.base.refresh

/**
 * @param afterY: y（ActionUp）
 * @param prevEventY：The y coordinate of the previous point
 * @param startEventX：The x coordinate of start event point
 * @param startEventY：The y coordinate of start event point
 * @return the MotionEvent cannot dispatch if it is true
 */
interface EventForwardingHelper {
    fun notForwarding(afterY: Float, prevEventY: Float, startEventX: Float, startEventY: Float): Boolean
}
