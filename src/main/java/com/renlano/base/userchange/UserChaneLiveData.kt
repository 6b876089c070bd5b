/*
 * Emits true when the system broadcasts ACTION_USER_BACKGROUND. It does this through a
 * UserChangeReceiver whose listener is this LiveData, and the receiver's callback, doUserChange,
 * pushes the value. The receiver exists only while the LiveData has active observers. onActive
 * creates and registers it, and onInactive unregisters it and drops it.
 */
package com.renlano.base.userchange

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.renlano.base.BaseApplication
import com.renlano.base.utils.CustomMutableLiveData
import com.renlano.base.utils.DebugUtil

class UserChaneLiveData : CustomMutableLiveData<Boolean>(), UserChangeReceiver.UserChangeListener {

    private var mUserChangeReceiver: UserChangeReceiver? = null

    companion object {
        private const val TAG = "UserChaneLiveData"
    }


    /**
     * 注册用户切换广播接收器
     */
    private fun registerUserChangerReceiver() {
        try {
            if (mUserChangeReceiver == null) {
                mUserChangeReceiver = UserChangeReceiver()
            }
            // The listener is attached before registration, so a broadcast delivered right after
            // registerReceiver already reaches this instance.
            mUserChangeReceiver?.apply {
                this.setUserChangeListener(this@UserChaneLiveData)
            }
            // RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver, while the
            // system's user-background broadcast still arrives.
            BaseApplication.getApplication().registerReceiver(mUserChangeReceiver,
                IntentFilter(Intent.ACTION_USER_BACKGROUND), Context.RECEIVER_NOT_EXPORTED)
        } catch (e: Exception) {
            // Failures are only logged, which leaves the LiveData inactive with no receiver and no
            // error raised to observers.
            DebugUtil.d(TAG, e.message)
        }
    }

    /**
     * 解注册用户切换广播接收器
     */
    private fun unregisterUserChangerReceiver() {
        try {
            if (mUserChangeReceiver != null) {
                BaseApplication.getApplication().unregisterReceiver(mUserChangeReceiver)
                mUserChangeReceiver?.apply {
                    // The listener is cleared so the discarded receiver holds no reference back to
                    // this LiveData.
                    this.setUserChangeListener(null)
                }
                mUserChangeReceiver = null
            }
        } catch (e: Exception) {
            DebugUtil.d(TAG, e.message)
        }
    }

    override fun doUserChange() {
        DebugUtil.d(TAG, "UserChange")
        // Every user change sets the same value, true, so observers learn only that a change
        // happened.
        setValue(true)
    }

    override fun onActive() {
        // Unregistering first means a repeated activation replaces the receiver instead of
        // registering a second one.
        unregisterUserChangerReceiver()
        registerUserChangerReceiver()
    }

    override fun onInactive() {
        unregisterUserChangerReceiver()
    }
}
