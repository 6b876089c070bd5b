/*
 * Pairs a nullable SpaceDataEntity with a non-null DataSource value.
 */
package com.oplus.questionnaire.data

import com.oplus.questionnaire.data.constant.DataSource
import com.oplus.questionnaire.data.entity.SpaceDataEntity

data class SpaceDataEntityWrapper(
    val spaceDataEntity: SpaceDataEntity?,
    val dataSource: DataSource
)
