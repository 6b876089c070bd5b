/*
 * Holds questionnaire content whose attributes field is itself a JSON string. mapperToUiData
 * parses that string into QuestionnaireAttributesData with a new Gson instance, then copies desc,
 * operatePositions and picUrl unchanged into a QuestionnaireUiData.
 */
package com.oplus.questionnaire.data.entity

import com.google.gson.Gson

data class QuestionnaireContentData(
    val attributes: String,
    val desc: Map<String, String>,
    val operatePositions: List<OperatePosition>,
    val picUrl: String
) {

    fun mapperToUiData(): QuestionnaireUiData {
        // If attributes is not valid JSON, Gson throws here and the exception passes to the
        // caller.
        val questionnaireAttributesData = Gson().fromJson(
            this@QuestionnaireContentData.attributes,
            QuestionnaireAttributesData::class.java
        )
        return QuestionnaireUiData(
            attributes = questionnaireAttributesData,
            desc = this@QuestionnaireContentData.desc,
            operatePositions = this@QuestionnaireContentData.operatePositions,
            picUrl = this@QuestionnaireContentData.picUrl
        )
    }

}
