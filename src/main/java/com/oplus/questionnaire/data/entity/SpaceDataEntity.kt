/*
 * Holds one space entry's fields as mutable properties. The content stays a JSON string until
 * convertContent parses it into a ContentInfo.
 */
package com.oplus.questionnaire.data.entity

import com.google.gson.Gson
import com.oplus.questionnaire.data.bean.ContentInfo
import util.AppLogger

data class SpaceDataEntity(
    var serviceId: Int,
    var moduleId: String,
    var timestamp: String,
    var version: Int,
    var spaceType: String,
    var spaceCode: String,
    var priority: Int,
    var contentInfo: String,
    var contentTypeId: Int,
    var antifatigueExposureMax: Int,
    var cornerRadius: Float
){
    /**
     * Each call builds a new Gson. Any exception while parsing is logged with its message and
     * returned as null, so callers must handle a null result.
     */
    fun convertContent(): ContentInfo? {
        return try {
            Gson().fromJson(contentInfo, ContentInfo::class.java)
        } catch (e: Exception) {
            AppLogger.error("SpaceDataEntity", "convertContent:" + e.message)
            null
        }
    }

    // Only a summary of the fields is printed.
    override fun toString(): String {
        // The data class's equals, hashCode and copy still use all eleven constructor fields.
        return "SpaceDataEntity(serviceId=$serviceId, spaceType='$spaceType', priority=$priority, " +
            "contentTypeId=$contentTypeId, antifatigueExposureMax=$antifatigueExposureMax)"
    }
}
