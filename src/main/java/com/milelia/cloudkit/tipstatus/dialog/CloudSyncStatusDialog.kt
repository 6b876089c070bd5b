/*
 * Shows a bottom sheet that explains the sync result held in TipStatusManager and gives it one
 * action button. show registers this object as the notify listener, then fills image, text and
 * button through CloudSyncStatusDialogHelper's callback, then displays the sheet. notifyContent
 * redraws the sheet from the shared state whenever it is called. Button clicks and onResume read
 * the same syncResult to choose between launching a page, dismissing and retrying sync. Any
 * dismissal releases the listener and cancels a pending retry refresh.
 */
package com.milelia.cloudkit.tipstatus.dialog

import android.content.Context
import android.content.res.Configuration
import android.os.BatteryManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.milelia.cloudkit.R
import com.milelia.cloudkit.SyncTriggerManager
import com.milelia.cloudkit.sync.CloudSyncAgent
import com.milelia.cloudkit.sync.RecordSyncChecker
import com.milelia.cloudkit.sync.listener.NotifyDialogListener
import com.milelia.cloudkit.tipstatus.TipStatusManager
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import clouddialog.CloudStatusDialog

class CloudSyncStatusDialog(private val mContext: Context, private var owner: LifecycleOwner?) : View.OnClickListener, NotifyDialogListener, CloudStatusDialog {
    companion object {
        const val MESSAGE_REFRESH_UI = 0
        private const val TAG = "CloudSyncStatusDialog"
        /**
         * Time the action button stays disabled after a retry click, 3500 ms, before the sheet is
         * redrawn from state.
         */
        private const val RETRY_DELAY_TIME = 3500L
    }

    private var mButton: COUIButton? = null
    private var mImageView: ImageView? = null
    private var mTextView: TextView? = null

    var mDialog: COUIBottomSheetDialog? = null
    var mFragmentManager: FragmentManager? = null

    /**
     * Main-looper handler whose only message, MESSAGE_REFRESH_UI, ends a retry wait: it re-enables
     * the button and redraws from whatever syncResult holds by then.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MESSAGE_REFRESH_UI -> {
                    mButton?.isEnabled = true
                    accordingStateShowImage()
                }
            }
        }
    }

    /**
     * Builds the sheet once per instance and keeps its views, so later state changes only swap the
     * image, the text and the button label.
     */
    init {
        val root = View.inflate(mContext, R.layout.dialog_cloud_sync_status_layout, null)
        mButton = root.findViewById(R.id.dialog_action)
        mImageView = root.findViewById(R.id.dialog_img)
        mTextView = root.findViewById(R.id.dialog_des)
        mButton?.setOnClickListener(this)
        mDialog = COUIBottomSheetDialog(mContext, com.support.panel.R.style.DefaultBottomSheetDialog)
        mDialog?.setContentView(root)
        // Every dismissal, whether by the button or by the user, drops the listener registration
        // and clears a pending retry, so a closed sheet is not redrawn later.
        mDialog?.setOnDismissListener { dialog ->
            TipStatusManager.releaseNotifyDialogListener()
            resetRetry()
        }
    }

    private fun businessOfState() {
        TipStatusManager.addNotifyDialogListener(this)
    }

    private fun accordingStateShowImage() {
        DebugUtil.i(TAG, "accordingStateShowImage state = ${getCloudState()}")
        // The helper picks the resources for the state and calls mCallback with them before
        // returning.
        CloudSyncStatusDialogHelper.whenStateChangeReturnRes(mContext, getCloudState(), mCallback)
    }

    private fun resetRetry() {
        mButton?.isEnabled = true
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Receives image, text and button resources plus an optional format argument, such as "20%"
     * for the low-battery state.
     */
    private val mCallback : (Int, Int, Int, String?) -> Unit = { imageResId, stringResId, buttonResId, param ->
        setTextColorAndText(imageResId, stringResId, param)
        setButtonText(buttonResId)
    }

    private fun setTextColorAndText(imgRes: Int, textRes: Int, param: String? = null) {
        mImageView?.setImageResource(imgRes)
        // Without an argument the text resource is shown as it is. With one, the resource is a
        // format string, so "20%" fills its placeholder.
        if (param == null) {
            mTextView?.let { it.setText(textRes) }
        } else {
            var describeStr: String
            describeStr = String.format(mContext.resources.getString(textRes), param)
            mTextView?.let { it.text = describeStr }
        }
    }

    private fun trigSynNow() {
        DebugUtil.i(TAG, "trigSynNow")
        // An errorFrom of 1 or 3 triggers a recovery and 2 or 4 a backup. A value of 0, returned
        // when there is no result data, triggers nothing, and so does any other value.
        val wayType = getCloudSynWay()
        when(wayType) {
            1 -> {
                SyncTriggerManager.getInstance(BaseApplication.getAppContext()).trigRecoveryNow()
            }
            2 -> {
                SyncTriggerManager.getInstance(BaseApplication.getAppContext()).trigBackupNow()
            }
            4 -> {
                SyncTriggerManager.getInstance(BaseApplication.getAppContext()).trigBackupNow()
            }
            3 -> {
                SyncTriggerManager.getInstance(BaseApplication.getAppContext()).trigRecoveryNow()
            }
            else -> {}
        }
    }

    override fun dismiss(animate: Boolean) {
        // The guard makes repeated dismiss calls harmless when the sheet is already closed.
        if (isShow()) {
            mDialog?.dismiss(animate)
        }
    }

    override fun onClick(v: View?) {
        DebugUtil.i(TAG, "onclick state = ${getCloudState()}")
        // Each listed state has its own button action. Any state without a case is treated as a
        // retryable sync error.
        when (getCloudState()) {
            423, 429 -> {
                TipStatusManager.resetTipsStatus()
                dismiss()
            }
            44109 -> {
                CloudSyncStatusDialogHelper.startToClearData(mContext)
            }
            // power save mode
            46000 -> {
                CloudSyncStatusDialogHelper.startToSavePower(mContext)
            }
            // low battery
            46001, 46002 -> {
                TipStatusManager.resetTipsStatus()
                dismiss()
            }
            // high temperature
            46003 -> {
                // The flag is set before trigSynNow, so it is already in place when the new sync
                // is requested.
                CloudSyncAgent.getInstance().ignoreCheckHighTemperature = true
                trigSynNow()
                dismiss()
            }
            44101, 44102 -> {
                CloudSyncStatusDialogHelper.startToWIFISetting(mContext)
            }
            else -> {
                // Retry path: the button is disabled and shows the reconnecting label until
                // MESSAGE_REFRESH_UI arrives RETRY_DELAY_TIME later, which blocks repeated taps
                // during that window.
                trigSynNow()
                mButton?.isEnabled = false
                setButtonText(R.string.reconnecting)
                delayTimeExecute()
            }
        }
    }

    /**
     * Rechecks conditions when the host resumes, for example after a page opened by the button.
     * Only the storage state and the power-save state act on it.
     */
    override fun onResume() {
        when (getCloudState()) {
            44109 -> {
                // If storage is now available, sync is retried; otherwise the tip status is reset.
                // In both cases the sheet closes.
                if (RecordSyncChecker.isLocalStorageAvailable(mContext)) {
                    DebugUtil.i(TAG, "isLocalStorageAvailable")
                    trigSynNow()
                } else {
                    TipStatusManager.resetTipsStatus()
                }
                dismiss()
            }
            46000 -> {
                // Still in power save mode, so the sheet stays as it is.
                if (RecordSyncChecker.isPowerSaveMode(mContext)) {
                    return
                }
                val batteryInfo = RecordSyncChecker.getBatteryInfo(BaseApplication.getAppContext())
                // With no battery info nothing changes. Charging or full needs at least 10
                // percent, otherwise at least 20. For example, unplugged at 15 percent sets 46001
                // and redraws the 20% text, while charging at 15 percent triggers sync and
                // dismisses.
                if (batteryInfo != null) {
                    if (batteryInfo.chargeStatus == BatteryManager.BATTERY_STATUS_CHARGING ||
                        batteryInfo.chargeStatus == BatteryManager.BATTERY_STATUS_FULL) {
                        // 如果手机处于充电中
                        if (batteryInfo.batteryLevel >= 10) {
                            trigSynNow()
                            dismiss()
                        } else {
                            TipStatusManager.syncResult = 46002
                            accordingStateShowImage()
                        }
                    } else {
                        if (batteryInfo.batteryLevel >= 20) {
                            trigSynNow()
                            dismiss()
                        } else {
                            TipStatusManager.syncResult = 46001
                            accordingStateShowImage()
                        }
                    }
                }
            }
            else -> {
                DebugUtil.i(TAG, "onResume ${getCloudState()}")
            }
        }
    }

    /**
     * Closes without animation, drops the held references and removes queued handler messages, so
     * no delayed refresh touches the views afterwards.
     */
    override fun release() {
        dismiss(false)
        owner = null
        mFragmentManager = null
        mHandler.removeCallbacksAndMessages(null)
        DebugUtil.e(TAG, "release   mState == ${getCloudState()}")
    }

    override fun isShow() = mDialog?.isShowing == true

    override fun show() {
        if (!isShow()) {
            // The listener is registered before the first draw, so state changes reported while
            // the sheet is open reach notifyContent.
            businessOfState()
            accordingStateShowImage()
            mDialog?.show()
        }
    }

    override fun updateLayoutOnConfig(config: Configuration) {
        if (isShow()) {
            mDialog?.updateLayoutWhileConfigChange(config)
        }
    }

    override fun doDismiss() {
        dismiss()
    }

    override fun notifyContent() {
        accordingStateShowImage()
    }

    private fun delayTimeExecute() {
        mHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH_UI, RETRY_DELAY_TIME)// 屏蔽按钮限制时长
    }

    private fun getCloudState() = TipStatusManager.syncResult

    /**
     * Returns 0 when there is no sync result data, and trigSynNow ignores 0.
     */
    private fun getCloudSynWay() = TipStatusManager.mSyncResultData?.errorFrom ?: 0

    private fun setButtonText(id: Int) {
        mButton?.text = mContext.resources.getString(id)
    }
}
