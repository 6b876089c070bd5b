package com.oplus.questionnaire.data.bean

/**
 * Information of card
 *
 * @property cardBgLightColor card light background color
 * @property cardContentLightColor card light content color
 * @property cardActionLightColor card light action color
 * @property cardIgnoreLightColor card light ignore color
 * @property cardBgDarkColor card dark background color
 * @property cardContentDarkColor card dark content color
 * @property cardActionDarkColor card dark action color
 * @property cardIgnoreDarkColor card dark ignore color
 */
data class CardColorInfo(
    var cardBgLightColor: Int? = null,
    var cardContentLightColor: Int? = null,
    var cardActionLightColor: Int? = null,
    var cardIgnoreLightColor: Int? = null,
    var cardBgDarkColor: Int? = null,
    var cardContentDarkColor: Int? = null,
    var cardActionDarkColor: Int? = null,
    var cardIgnoreDarkColor: Int? = null
)
