/*
 * Recognised text of a conversion task, with optional per-segment items and keywords. Both
 * toString overrides print the lengths of the text fields rather than their contents, so logging
 * these objects never writes the recognised text.
 */
package com.renlano.convertservice.bean

import com.renlano.common.databean.KeyWord

data class BeanConvertText(
    val taskID: String,
    val timecost: String,
    var recogText: String,
    val process: String,
    val sublist: MutableList<SubItem>?,
    val keyWord: MutableList<KeyWord>?
) {
    override fun toString(): String {
        return "BeanConvertText(taskID='$taskID', timecost='$timecost', recogText.size='${recogText.length}', process='$process', sublist=$sublist, keyWord=$keyWord)"
    }

    data class SubItem(
        val seq: Int,
        val roleId: Int,
        var recgText: String,
        val beginTime: String,
        val endTime: String,
        var timestamp: String? = null,
        var rawText: String? = null
    ) {
        /**
         * A five-argument call resolves to this constructor and leaves timestamp and rawText null,
         * the same as the defaults.
         */
        constructor(seq: Int, roleId: Int, recgText: String, beginTime: String, endTime: String) : this(
            seq,
            roleId,
            recgText,
            beginTime,
            endTime,
            null,
            null
        )

        override fun toString(): String {
            // rawText?.length prints null when rawText is null, and otherwise its length.
            return "SubItem(seq=$seq, roleId=$roleId, recgText.size='${recgText.length}', beginTime='$beginTime', endTime='$endTime', timestamp=$timestamp, rawText=${rawText?.length})"
        }
    }

}
