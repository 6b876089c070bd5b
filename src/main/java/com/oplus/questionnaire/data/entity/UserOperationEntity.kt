/*
 * Mutable record of one operation, with a nullable id and the timestamp as both Long and String;
 * companion constants name operationType codes 0 and 1.
 */
package com.oplus.questionnaire.data.entity

data class UserOperationEntity(
    var id: Int?,
    var serviceId: Int,
    var contentType: Int,
    var operationType: Int,
    var timestamp: Long,
    var timestampReadable: String
) {
    companion object {
        const val OPERATION_TYPE_IGNORE = 0
        const val OPERATION_TYPE_DO_ACTION = 1
    }
}
