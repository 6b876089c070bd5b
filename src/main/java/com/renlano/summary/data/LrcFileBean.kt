/*
 * Gson-serialized container for converted sentences and for text and picture flags, written under
 * one-letter JSON keys.
 */
package com.renlano.summary.data

import android.net.Uri
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class LrcFileBean {
    @SerializedName("l")
    var convertSentenceList: ArrayList<Sentence> = ArrayList()

    @SerializedName("f")
    var textFlagList: ArrayList<FlagInfo> = ArrayList()

    @SerializedName("p")
    var picFlagList: ArrayList<PicInfo> = ArrayList()

    @Transient
    var picUriList: List<Uri>? = null // 不需要序列化

    @SerializedName("t")
    var type: Int = 6

    var s: Long = 0
}
