/*
 * Hooks a conversion task calls around starting, ending and cancelling, so that its owner can
 * clean up.
 */
package com.renlano.convertservice.convert

/**
 * 做一些转写任务的清理，或者唤醒外部动作
 */
interface IConvertTextRunnableProgress {

    fun preStartConvert(runnable: NewConvertTextRunnable)

    fun postConvertEnd(runnable: NewConvertTextRunnable)

    fun preCancelConvert(runnable: NewConvertTextRunnable)

    fun postCancelConvert(runnable: NewConvertTextRunnable)
}
