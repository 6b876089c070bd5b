/*
 * Operations a client uses to drive a conversion by media id; both the service and the task
 * manager implement them.
 */
package com.renlano.convertservice.convert

/**
 * 整个转写流程对外开放接口
 */
interface IConvertProcess {

    fun releaseConvert(mediaId: Long)

    fun startOrResumeConvert(mediaId: Long): Boolean

    fun cancelConvert(mediaId: Long): Boolean

    fun registerCallback(mediaId: Long, callback: IConvertCallback)

    fun unregisterCallback(mediaId: Long)
}
