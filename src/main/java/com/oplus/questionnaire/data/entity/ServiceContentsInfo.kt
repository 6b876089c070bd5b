/*
 * Holds one service's raw JSON content string together with its id and version. mapperContent
 * parses that string into Content each time it is called. mapperToServiceInfoParams copies the id
 * as a string, along with the version.
 */
package com.oplus.questionnaire.data.entity

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.oplus.questionnaire.utils.Log

data class ServiceContentsInfo(
    @SerializedName("content")
    val content: String,
    @SerializedName("serviceId")
    val serviceId: Int,
    @SerializedName("version")
    val version: Int
) {

    data class Content(
        val attributes: String,
        val desc: Map<String, String>, //description
        val operatePositions: List<OperatePosition>,
        val picUrl: String
    )

    fun mapperContent(): Content? {
        var content: Content? = null
        /**
         * Empty content is never parsed, and parse failures are logged and also return null, so
         * callers must handle null.
         */
        if (this.content.isNotEmpty()) {
            try {
                val gson = Gson()
                val contentType = object : TypeToken<Content>() {}.type
                content = gson.fromJson<Content>(this.content, contentType) as Content?
            } catch (e: Exception) {
                Log.e("mapperContent has error -> $e")
            }
        }
        return content
    }

    fun mapperToServiceInfoParams(): ServiceInfoParams {
        // For example, serviceId 42 and version 3 give ServiceInfoParams("42", 3).
        return ServiceInfoParams(serviceId.toString(), version)
    }

    data class ServiceInfoParams(val serviceId: String = "", val version: Int = 0)

}
