/*
 * Holds six non-null, mutable fields; timestamp is a String while appVersionCode is an Int.
 */
package com.oplus.questionnaire.data.bean

data class AntiFatigueRequestBody(
    var moduleId: String,
    var appPkgName: String,
    var appName: String,
    var appVersion: String,
    var appVersionCode: Int,
    var timestamp: String
)
