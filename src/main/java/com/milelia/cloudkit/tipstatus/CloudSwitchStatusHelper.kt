package com.milelia.cloudkit.tipstatus

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import app.cloud.util.CloudAppChecker
import app.cloud.util.PathChangeObserver
import app.device.CloudHelper
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncSwitchObserver
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.heytap.cloudkit.libsync.cloudswitch.compat.CloudKitSwitchCompatUtil
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.milelia.cloudkit.sync.CloudSynStateHelper
import com.renlano.base.utils.DebugUtil
import java.util.concurrent.CopyOnWriteArrayList

class CloudSwitchStatusHelper(private val context: Context) {

    private var mHandlerThread: HandlerThread? = null
    /**
     * Set only after the registration task is posted; null means registration never started or
     * teardown has finished, and in that case unregisterSwitchObserver does nothing.
     */
    private var mHandler: Handler? = null
    var mOldSwitchObserver: PathChangeObserver? = null
    var mKitSwitchObserver: CloudSyncSwitchObserver? = null
    private val mSwitchStateListeners: MutableList<CloudSwitchStateChangeListener> =
        CopyOnWriteArrayList()

    /**
     * Iteration runs over a snapshot of the list, so a listener removed during the loop may still
     * receive this call.
     */
    private fun notifySwitchStateChanged(switchState: SwitchState) {
        for (listener in mSwitchStateListeners) {
            listener.onCloudSwitchChanged(switchState)
        }
    }

    private fun registerCloudKitSwitchObserver(handler: Handler) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            DebugUtil.i(TAG, " register cloudKit switch observer")
            mKitSwitchObserver = object : CloudSyncSwitchObserver(handler) {
                override fun onSyncSwitchChange(switchState: SwitchState, isChangeBySdk: Boolean) {
                    DebugUtil.i(
                        TAG,
                        "onChange switchState is $switchState ,isChangeBySdk  $isChangeBySdk"
                    )
                    notifySwitchStateChanged(switchState)
                }
            }
            CloudSyncManager.getInstance().registerSyncSwitchObserver(context, mKitSwitchObserver)
        }
    }

    private fun registerOldSwitchObserver(handler: Handler) {
        // When the cloud app supports the per-app switch, no content observer is created and
        // changes come only through the SDK observer.
        if (CloudKitSwitchCompatUtil.isSupportSwitch(context).isSuccess) {
            DebugUtil.i(TAG, "current cloud app support appSetting")
            return
        }
        DebugUtil.i(TAG, " register old cloud switch observer")
        mOldSwitchObserver = object : PathChangeObserver(handler) {
            override fun onChange(path: String) {
                // The changed path is only logged; the state itself is read again from
                // CloudSynStateHelper and converted to a SwitchState.
                val switchStateOldVersion = CloudSynStateHelper.getSwitchStateOldVersion()
                DebugUtil.i(TAG, "onChange  $path  state is $switchStateOldVersion")
                notifySwitchStateChanged(SwitchState.getSwitchState(switchStateOldVersion))
            }
        }
        // mOldSwitchObserver is assigned before these checks, so it stays set even when the
        // legality check fails or there is no content resolver and nothing is registered.
        context.apply {
            val pathAll: MutableList<String?> = mutableListOf("/record/sync")
            mOldSwitchObserver?.apply {
                if (!CloudAppChecker.isCloudAppLegal(context)) { //云服务是否合法，只有合法时才进行监听注册
                    return@apply
                }
                val contentResolver = context.contentResolver ?: return@apply
                val obBaseUri = Uri.parse("content://ocloudstatus")
                try {
                    for (path in pathAll) {
                        contentResolver.registerContentObserver(
                            Uri.parse(obBaseUri.toString() + path),
                            true,
                            this
                        )
                    }
                } catch (e: Exception) {
                    CloudHelper.logErrorTagged(
                        "CloudStatusHelper",
                        "registerCloudSwitchChange fail error:${e.message}"
                    )
                }
            }
        }

    }

    fun addCloudSwitchChangeListener(listener: CloudSwitchStateChangeListener) {
        // A listener equal to one already in the list is ignored, so adding the same listener
        // twice still gives one notification per change.
        if (!mSwitchStateListeners.contains(listener)) {
            mSwitchStateListeners.add(listener)
        }
    }

    fun registerSwitchObserver() {
        // A second call while the thread exists only logs and returns, which keeps a single thread
        // and a single set of observers.
        if (mHandlerThread != null) {
            DebugUtil.e(TAG, "mHandlerThread is already init")
            return
        }
        mHandlerThread = HandlerThread("CloudSwitch")
        mHandlerThread?.apply {
            start()
            val handler = Handler(looper)
            // Registration runs on the new thread rather than the caller's, and it uses the local
            // handler, so it does not depend on mHandler having been set yet.
            handler.post {
                registerOldSwitchObserver(handler)
                registerCloudKitSwitchObserver(handler)
            }
            mHandler = handler
        }

    }

    fun removeCloudSwitchChangeListener(listener: CloudSwitchStateChangeListener) {
        mSwitchStateListeners.remove(listener)
    }

    fun unregisterSwitchObserver() {
        // Teardown is queued on the same thread, behind any registration still pending there.
        mHandler?.post {
            //去除老版本监听
            mOldSwitchObserver?.apply {
                context.apply {
                    if (CloudAppChecker.isCloudAppLegal(this)) {
                        CloudHelper.logDebugTagged(
                            "CloudStatusHelper",
                            "unRegisterCloudStatusChange pkgName:$packageName"
                        )
                        contentResolver?.apply {
                            try {
                                this.unregisterContentObserver(mOldSwitchObserver)
                            } catch (e: Exception) {
                                CloudHelper.logErrorTagged(
                                    "CloudStatusHelper",
                                    "unRegisterCloudStatusChange error : ${e.message}"
                                )
                            }

                        }
                    }
                }
                mOldSwitchObserver = null
            }

            //去除新版本监听
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && mKitSwitchObserver != null) {
                CloudSyncManager.getInstance()
                    .unRegisterSyncSwitchObserver(context, mKitSwitchObserver)
                mKitSwitchObserver = null
            }

            //擦屁股
            mHandlerThread?.quitSafely()
            mHandlerThread = null
            mHandler = null

            // Listeners are dropped as well, so anyone who wants updates after a new
            // registerSwitchObserver call must add themselves again.
            mSwitchStateListeners.clear()
        }
    }

    interface CloudSwitchStateChangeListener {
        fun onCloudSwitchChanged(switchState: SwitchState)
    }

    companion object {
        private const val TAG = "CloudSwitchStatusHelper"

        /**
         * The registration task of registerSwitchObserver: both switch observers, on the helper's
         * thread. Nothing happens before registerSwitchObserver or after unregisterSwitchObserver.
         */
        @JvmStatic
        fun onCallServiceSyncStatus(helper: CloudSwitchStatusHelper) {
            val handler = helper.mHandler ?: return
            helper.registerOldSwitchObserver(handler)
            helper.registerCloudKitSwitchObserver(handler)
        }
    }
}
