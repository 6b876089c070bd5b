/*
 * Lets the task manager tell its owner that no task remains.
 */
package com.renlano.convertservice.convert

/**
 * 当JobManager的所有Job都完成，通知Service取消自己
 */
interface IJobManagerLifeCycleCallback {
    fun onFinalJobEnd(mediaId: Long)
}
