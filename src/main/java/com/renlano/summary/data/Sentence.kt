/*
 * One converted sentence with speaker, text, start and end times, and its attached picture and
 * text marks, stored by Gson under one-letter keys.
 */
package com.renlano.summary.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Sentence {

    @SerializedName("k")
    var roleId = -1
        set(value) {
            // Any value at or below zero collapses to -1, so 0 and -5 both read back as -1, but
            // Gson sets the backing field directly and skips this.
            field = if (value <= 0) -1 else value
        }

    /**
     * 姓名
     */
    @SerializedName("n")
    var roleName: String = ""

    /**
     * 内容
     */
    @SerializedName("c")
    var content: String = ""

    /**
     *  开始时间
     */
    @SerializedName("s")
    var sTime = 0L

    /**
     * 结束时间
     */
    @SerializedName("e")
    var eTime = 0L

    /**
     * 记录图片点
     */
    @SerializedName("p")
    var picMark: ArrayList<PicInfo> = ArrayList()

    /**
     * 记录文字点
     */
    @SerializedName("f")
    var textMark: ArrayList<FlagInfo> = ArrayList()

}
