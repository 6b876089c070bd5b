package com.oplus.questionnaire.data.bean

/**
 * A card's or banner's content as the survey server sends it: its style, texts and images by key,
 * and where a tap leads.
 */
data class ContentInfo(
    val type: String?,
    val isCloseBtn: Boolean = false,
    val linkType: Int?,
    val linkUrl: String?,
    val bakLinkUrl: String?,
    val linkTitle: MutableMap<String, String>?,
    val isContainTitle: Boolean?,
    val images: List<ImageInfo>?,
    val texts: List<TextInfo>?
) {
    fun getImageInfo(key: String): ImageInfo? = images?.firstOrNull { it.key == key }

    fun getTextInfo(key: String): TextInfo? = texts?.firstOrNull { it.key == key }
}

data class ImageInfo(val key: String?, val picUrl: String?, val darkPicUrl: String?)

/**
 * A text by language tag (e.g. zh-CN), with the color the server asks for.
 */
data class TextInfo(val key: String?, val text: MutableMap<String, String>?, val color: String?)
