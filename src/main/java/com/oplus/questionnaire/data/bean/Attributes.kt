/*
 * Holds immutable attributes whose text fields are nullable String-to-String maps.
 */
package com.oplus.questionnaire.data.bean

data class Attributes(
    val closeBtnText: Map<String, String>?,
    val jumpText: Map<String, String>?,
    val linkType: Int?,
    val linkUrl: String?,
    val hLinkTitle: Map<String, String>?,
    val isContainTitle: Boolean?,
    val masterTitle: Map<String, String>?,
    val slaveTitle: Map<String, String>?,
    val isBanner: Boolean = false,
    val isCloseBtn: Boolean = false,
    val bakLinkUrl: String?,
    val masterTitleFontColor: String?,
    val slaveTitleFontColor: String?,
)
