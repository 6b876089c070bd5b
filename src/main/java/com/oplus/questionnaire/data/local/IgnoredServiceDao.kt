/*
 * Room access to ignored-service records: inserting one returns its new row id, and a lookup by
 * service id returns every matching row, or an empty list when there are none.
 */
package com.oplus.questionnaire.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.oplus.questionnaire.data.entity.IgnoredRecord

@Dao
interface IgnoredServiceDao {
    @Insert
    fun insertIgnoredService(ignored: IgnoredRecord): Long

    @Query("SELECT * FROM ${QuestionnaireConstants.TABLE_IGNORED_RECORD} where service_id = :serviceId")
    fun getIgnoredServiceByServiceId(serviceId: Int): List<IgnoredRecord>
}
