/*
 * Basic player info contract in which only getPlayerName must be implemented; the other methods
 * default to a no-op or an empty string.
 */
package com.renlano.common.base

import androidx.lifecycle.MutableLiveData

/**
 * <p>
 * Player基础信息接口
 */

interface PlayerHelperBasicCallback {

    fun onCurTimeChanged(curTime: Long) {
    }

    fun getPlayerName(): MutableLiveData<String>?

    fun getKeyId(): String {
        return ""
    }

    fun getPlayerMimeType(): String? {
        return ""
    }
}
