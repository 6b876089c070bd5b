/*
 * Holds the spacing, corner radius and text-bubble background colour used when laying out a mixed
 * list of images and text. Every field is mutable.
 */
package com.renlano.playback.newconvert.view

class TextImageMixLayoutHelper {

    data class TextImageMixLayoutDrawAttr(
        var firstItemTopMargin: Int, // 第一项的顶部缩进高度
        var lastItemButtomMargin: Int, // 最后一项的底部缩进高度
        var marginBetweenImageAndText: Int,
        var marginBetweenTextAndImage: Int,
        var marginBetweenImages: Int,
        var roundedCornerRadisInDp: Float, // 图片和文字气泡的圆角大小
        var textBackgroundColor: Int // 图文混排场景时为图片相邻的文字气泡设置背景色
    )
}
