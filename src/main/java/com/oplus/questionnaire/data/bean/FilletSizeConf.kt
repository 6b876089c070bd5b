/*
 * Holds an optional fillet size and an optional list of integer template types.
 */
package com.oplus.questionnaire.data.bean

data class FilletSizeConf(
    val filletSize : Float?,
    val needCutTemplateTypes : List<Int>?
)
