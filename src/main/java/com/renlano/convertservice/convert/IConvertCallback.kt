/*
 * Receives a conversion's status changes (with a result code and optional extra text), its
 * position and length progress, and the text received along with a final flag.
 */
package com.renlano.convertservice.convert

import com.renlano.common.databean.ConvertStatus
import com.renlano.convertservice.bean.BeanConvertText

/**
 * 整个转写流程对外回调接口
 */
interface IConvertCallback {

    fun onConvertStatusChange(
        mediaId: Long,
        status: ConvertStatus,
        code: Int,
        extra: String = ""
    )

    fun onConvertProgressChanged(mediaId: Long, pos: Int, length: Int, type: Int)

    fun onConvertTextReceived(mediaId: Long, bean: BeanConvertText, isFinal: Boolean)
}
