/*
 * Describes one content item, keeping its attributes as a raw JSON string that convertAttributes
 * parses on demand with Gson.
 */
package com.oplus.questionnaire.data.bean

import com.google.gson.Gson
import util.AppLogger

data class Content(
    val antifatigueExposureMax: Int?,
    val attributes: String?,
    val contentTypeId: Int?,
    val desc: Map<String, String>?,
    val operatePositions: List<OperatePosition>?,
    //图片地址
    val picUrl: String?,
    //深色模式下，图片地址
    val darkPicUrl: String?,
    val title: Map<String, String>?,
    val materialType: Int?
){
    /**
     * Yields null when attributes is null or parsing throws; a failure is logged with its message
     * instead of propagating.
     */
    fun convertAttributes(): Attributes? {
        return try {
            if(attributes!=null) {
                Gson().fromJson(attributes, Attributes::class.java)
            } else {
                null
            }
        } catch (e: Exception){
            AppLogger.error("Content","convertAttributes:${e.message}")
            null
        }
    }
}
