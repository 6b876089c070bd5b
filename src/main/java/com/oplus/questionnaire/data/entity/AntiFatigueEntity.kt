/*
 * Immutable record pairing a content type and a strategy id with three integer limits.
 */
package com.oplus.questionnaire.data.entity

data class AntiFatigueEntity(
    val contentTypeId: Int,
    val antifatigueStrategyId: Int,
    val closeContinueTimeLimit: Int,
    val closeSumTimeLimit: Int,
    val invisiblePeriod: Int
)
