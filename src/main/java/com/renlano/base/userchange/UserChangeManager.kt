/*
 * Holds one process-wide UserChaneLiveData. Adding a forever observer activates it and registers
 * its receiver, which stays registered until every observer is removed.
 */
package com.renlano.base.userchange

import androidx.lifecycle.Observer

object UserChangeManager {

    private val userChangeLiveData = UserChaneLiveData()

    @JvmStatic
    fun initObserveForever(observer: Observer<Boolean>) {
        userChangeLiveData.observeForever(observer)
    }


    @JvmStatic
    fun removeObserver(observer: Observer<Boolean>) {
        userChangeLiveData.removeObserver(observer)
    }
}
