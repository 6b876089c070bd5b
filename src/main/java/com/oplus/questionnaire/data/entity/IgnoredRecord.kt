/*
 * Mutable pair of a service id and a Long timestamp, compared by value.
 */
package com.oplus.questionnaire.data.entity

data class IgnoredRecord(
    var serviceId: Int,
    var timestamp: Long
)
