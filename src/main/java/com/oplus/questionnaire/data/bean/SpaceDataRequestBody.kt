/*
 * Request payload naming a module, its services' id and version pairs, and an optional timestamp.
 */
package com.oplus.questionnaire.data.bean

data class SpaceDataRequestBody(
    var moduleId:String,
    var serviceInfo:List<ServiceInfo>?,
    var timestamp:Long?
) {
    data class ServiceInfo(
        val serviceId:String = "",
        val version:Int = 0
    )
}
