/*
 * Request body for the content call: a module id, optional per-service parameters and an optional
 * timestamp, serialized to JSON by Gson.
 */
package com.oplus.questionnaire.data.remote

import com.oplus.questionnaire.data.entity.ServiceContentsInfo

data class InputServiceInfoParams(
    var moduleId: String,
    var serviceInfo: List<ServiceContentsInfo.ServiceInfoParams>?,
    var timestamp: Long?
)
