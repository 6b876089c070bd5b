package com.oplus.questionnaire.data.bean

/**
 * Information of banner
 *
 * @property bannerBgLightColor banner light background color
 * @property bannerTitleLightColor banner light title color
 * @property bannerDescLightColor banner light description color
 * @property bannerBgDarkColor banner dark background color
 * @property bannerTitleDarkColor banner dark title color
 * @property bannerDescDarkColor banner dark description color
 */
data class BannerColorInfo(
    var bannerBgLightColor: Int? = null,
    var bannerTitleLightColor: Int? = null,
    var bannerDescLightColor: Int? = null,
    var bannerBgDarkColor: Int? = null,
    var bannerTitleDarkColor: Int? = null,
    var bannerDescDarkColor: Int? = null,
)
