/*
 * Holds a service's content with its numeric id and version, and converts them into a request
 * entry.
 */
package com.oplus.questionnaire.data.bean

data class ServiceContentsInfo(
    var content: String?,
    val serviceId: Int = 0,
    var version: Int = 0
) {
    /**
     * Turns the numeric id into a string, so serviceId 12 becomes "12" and the version is kept.
     */
    fun mapperToServiceInfoParams(): SpaceDataRequestBody.ServiceInfo {
        return SpaceDataRequestBody.ServiceInfo(
            serviceId.toString(),
            version
        )
    }
}
