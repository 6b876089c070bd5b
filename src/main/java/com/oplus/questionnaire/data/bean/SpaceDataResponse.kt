/*
 * Response wrapper pairing a numeric code and a message with nullable data.
 */
package com.oplus.questionnaire.data.bean

data class SpaceDataResponse (
    var code: Int,
    var data: Data?,
    var message: String?
)
