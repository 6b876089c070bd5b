/*
 * Gson model of a response payload: a code, a moduleId, an optional timestamp and a list of
 * ServiceContentsInfo entries.
 */
package com.oplus.questionnaire.data.entity

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("code")
    val code: Int,
    @SerializedName("moduleId")
    val moduleId: String,
    @SerializedName("timestamp")
    val timestamp: String?,
    @SerializedName("serviceContentsInfos")
    val serviceContentsInfos: List<ServiceContentsInfo>,
)
