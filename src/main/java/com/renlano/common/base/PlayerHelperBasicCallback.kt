package com.renlano.common.base

import androidx.lifecycle.y_2

/**
 * <p>
 * Player基础信息接口
 */

interface PlayerHelperBasicCallback {

    /**
     * Does nothing by default, so only players that track time override it.
     */
    fun onCurTimeChanged(curTime: Long) {
    }

    val playerName: y_2<String>

    fun getKeyId(): String {
        return ""
    }

    fun getPlayerMimeType(): String {
        return ""
    }
}
