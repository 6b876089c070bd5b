/*
 * Extends the basic player contract with current time, duration, pause state and play-button
 * handling.
 */
package com.renlano.common.base

/**
 * <p>
 * Player控制页面回调接口
 */

interface PlayerHelperCallback : PlayerHelperBasicCallback {

    fun getCurrentPlayerTime(): Long

    fun getDuration(): Long

    fun playBtnClick()

    fun hasPaused(): Boolean

}
