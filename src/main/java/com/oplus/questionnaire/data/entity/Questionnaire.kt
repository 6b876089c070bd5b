/*
 * Room entity for table_questionnaire. It is keyed by service_id, which is not generated, so every
 * row needs a serviceId supplied by the caller.
 */
package com.oplus.questionnaire.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "table_questionnaire")
data class Questionnaire(
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "service_id")
    var serviceId: Int,
    var moduleId: String,
    var timestamp: String?,
    var version: Int,
    var sort: Int,
    var content: String
)
