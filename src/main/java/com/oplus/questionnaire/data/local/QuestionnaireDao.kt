/*
 * Room queries over the questionnaire table: a bulk upsert, a read of at most one row flagged
 * is_need_to_show (once or as a Flow), and deletes by service id, of all rows, or of rows outside
 * an id set.
 */
package com.oplus.questionnaire.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.oplus.questionnaire.data.entity.Questionnaire

import kotlinx.coroutines.flow.Flow

@Dao
interface QuestionnaireDao {

    /**
     * REPLACE removes any row whose key clashes before inserting the new one. The returned array
     * holds one row id per list element.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertQuestionnaireList(questionnaireList: MutableList<Questionnaire>): LongArray

    @Query("SELECT * FROM ${QuestionnaireConstants.TABLE_QUESTIONNAIRE} where is_need_to_show = 1 limit 1")
    fun getQuestionnaireNeedToShow(): MutableList<Questionnaire>

    /**
     * Same query as above, but the Flow emits again whenever the table changes. It emits an empty
     * list when no row is flagged.
     */
    @Query("SELECT * FROM ${QuestionnaireConstants.TABLE_QUESTIONNAIRE} where is_need_to_show = 1 limit 1")
    fun getQuestionnaireNeedToShowFlow(): Flow<MutableList<Questionnaire>>

    @Query("DELETE FROM ${QuestionnaireConstants.TABLE_QUESTIONNAIRE} where service_id = :serviceId")
    fun deleteQuestionnaireByServiceId(serviceId: Int)

    @Query("DELETE FROM ${QuestionnaireConstants.TABLE_QUESTIONNAIRE}")
    fun deleteAllQuestionnaire()

    /**
     * Keeps only the listed services, e.g. [3, 7] leaves rows for services 3 and 7 and deletes the
     * rest.
     */
    @Query("DELETE FROM ${QuestionnaireConstants.TABLE_QUESTIONNAIRE} WHERE service_id NOT IN (:serviceIdList)")
    fun deleteQuestionnaireNotInServiceIdList(serviceIdList: List<Int>)
}
