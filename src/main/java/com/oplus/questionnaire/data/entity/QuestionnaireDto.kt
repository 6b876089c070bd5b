/*
 * Builds a list of Questionnaire rows from a parsed server response. mapperToQuestionnaireEntity
 * walks each service content entry and copies the shared moduleId and timestamp onto it. It takes
 * each row's sort from the first operate position in that entry's parsed content JSON.
 */
package com.oplus.questionnaire.data.entity

import com.google.gson.annotations.SerializedName

data class QuestionnaireDto(
    @SerializedName("code") var code: Int,
    @SerializedName("data") var data: Data?,
    @SerializedName("message") var message: String
) {
    private fun getSortFromContent(info: ServiceContentsInfo): Int {
        info.mapperContent()?.let { content ->
            val operatePositions = content.operatePositions
            // Gson may leave the list null even though the type is non-null
            if (!operatePositions.isNullOrEmpty()) {
                return operatePositions[0].sort
            }
        }
        // -1 marks entries whose content is empty or unparsable, or that have no operate
        // positions.
        return -1
    }

    fun mapperToQuestionnaireEntity(): MutableList<Questionnaire> {
        val result = mutableListOf<Questionnaire>()
        // A null data gives an empty list rather than an error.
        data?.let { data ->
            for (i in 0 until data.serviceContentsInfos.size) {
                val moduleId = data.moduleId
                val timestamp = data.timestamp
                val serviceId = data.serviceContentsInfos[i].serviceId
                val version = data.serviceContentsInfos[i].version
                val sort = getSortFromContent(data.serviceContentsInfos[i])
                result.add(
                    Questionnaire(
                        serviceId = serviceId,
                        moduleId = moduleId,
                        timestamp = timestamp,
                        version = version,
                        sort = sort,
                        content = data.serviceContentsInfos[i].content
                    )
                )

            }
        }

        return result
    }
}
