/*
 * Holds the cloud-sync tip state for the record module in one process-wide object and publishes it
 * as a TipStatus through tipStatusLiveData. init reads region support, then on a worker job reads
 * login, switch state and the pending count from the database. Later switch changes come from the
 * switch helper through onCloudSwitchChanged and setSyncSwitchState. Each switch change notifies
 * registered CloudSwitchListeners on the main thread, starts or stops sync, and registers or
 * unregisters the network and power receivers. updateSyncResult stores each sync outcome and
 * derives the status with getTipStatus, which may also schedule a main-thread message that later
 * resets the status to NONE. release undoes init and clears the switch helper, so a later init
 * builds a new one.
 */
package com.milelia.cloudkit.tipstatus

import app.cloud.util.CloudAppChecker
import app.cloud.util.CloudJumpHelper
import app.brivezo.CloudSwitchListener
import app.brivezo.BriveZoInfo

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_POWER_CONNECTED
import android.content.Intent.ACTION_POWER_DISCONNECTED
import android.content.IntentFilter
import android.net.ConnectivityManager.CONNECTIVITY_ACTION
import android.os.Handler
import android.os.Looper
import android.os.Message

import androidx.lifecycle.MutableLiveData

import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.milelia.cloudkit.SyncTriggerManager
import com.milelia.cloudkit.account.AccountCheckHelper
import com.milelia.cloudkit.account.AccountManager
import com.milelia.cloudkit.account.AccountPref
import com.milelia.cloudkit.push.CloudPushAgent
import com.milelia.cloudkit.recevier.PowerConnectionReceiver
import com.milelia.cloudkit.sync.CloudSynStateHelper
import com.milelia.cloudkit.sync.RecordSyncChecker
import com.milelia.cloudkit.sync.bean.CloudSyncResult
import com.milelia.cloudkit.sync.bean.constant.SyncErrorCode
import com.milelia.cloudkit.sync.listener.NotifyDialogListener
import com.milelia.cloudkit.sync.ui.SettingRecordSyncActivity
import com.milelia.cloudkit.tipstatus.CloudSwitchStatusHelper.CloudSwitchStateChangeListener
import com.milelia.cloudkit.tipstatus.dialog.NetWorkStatusRecevier
import com.milelia.cloudkit.utils.CloudPermissionUtils
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.NetworkUtils
import com.renlano.base.utils.PrefUtil
import com.renlano.common.buryingpoint.CloudStaticsUtil
import com.renlano.common.db.RecorderDBUtil
import com.renlano.common.flexible.FollowHandPanelUtils
import com.renlano.common.permission.PermissionUtils

import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The receivers and the switch helper held by this object are created with and registered on the
 * context from BaseApplication.getAppContext().
 */
@SuppressLint("StaticFieldLeak")
object TipStatusManager : CloudSwitchStateChangeListener {

    private const val TAG = "TipStatusManager"

    /**
     * Starts at NONE and is only given TipStatus values. init and release set it directly, while
     * updateSyncResult and the hide message use postValue.
     */
    @JvmStatic
    val tipStatusLiveData: MutableLiveData<BriveZoInfo?> = MutableLiveData(TipStatus.NONE)
    /**
     * The first listener wins: addNotifyDialogListener ignores new listeners until
     * releaseNotifyDialogListener clears this. The network and power receivers call notifyContent
     * or doDismiss on it.
     */
    @JvmStatic
    var mNotifyDialogListener : NotifyDialogListener? = null
        private set

    val ABNORMAL_STOP_SYNC_CODES = arrayOf(
            44102,
            44109,
            46003,
            46000)

    /**
     * Milliseconds before a COMPLETED status (4 s) or a NO_CLOUD_SPACE status (7 s) is reset to
     * NONE by the hide message.
     */
    private const val DELAY_TIME_HIDE_STATUS = 4_000L
    private const val DELAY_TIME_HIDE_STATUS_FAILURE = 7_000L
    private const val DELAY_TIME_TRIG_SYNC = 200L
    /**
     * Marks syncSwitch as not yet read. Because setSyncSwitchState treats any value <= 0 as off, a
     * first positive switch state after STATUS_INIT counts as an off-to-on change.
     */
    private const val STATUS_INIT = -1
    /**
     * Used as both what and arg1 of the hide message: removeMessages matches on what, and
     * handleMessage checks arg1.
     */
    const val MSG_HIDE_STATUS = 0b11010101


    /**
     * Null whenever the receiver is not registered. The register methods test for null, so calling
     * them twice registers only once.
     */
    private var mReceiver: NetWorkStatusRecevier? = null
    private var mPowerConnectionReceiver: PowerConnectionReceiver? = null
    private var mCloudSwitchStatusHelper: CloudSwitchStatusHelper? = null

    /**
     * Runs on the main looper, so hide messages and listener notifications always run on the main
     * thread, whichever thread scheduled them.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Only the hide message resets the tip. It uses postValue, so the reset reaches
            // observers on a later main-thread pass.
            if (msg.arg1 == MSG_HIDE_STATUS) {
                tipStatusLiveData.postValue(TipStatus.NONE)
            }
        }
    }

    /**
     * The last result passed to updateSyncResult. getTipStatus may rewrite its errorFrom when a
     * success still leaves records pending.
     */
    @JvmStatic
    var mSyncResultData: CloudSyncResult? = null

    /**
     * When false, getTipStatus returns NONE and isCloudOn returns false. It is set only by init
     * and cleared by release.
     */
    private var isSupportedCloud: Boolean = false
    @JvmStatic
    var hasCloudRequiredPermissions: Boolean = false
    @JvmStatic
    var login: Boolean = false
    /**
     * A value > 0 means on and <= 0 means off for transitions. In getTipStatus only exactly 0
     * forces CLOUD_OFF, so STATUS_INIT (-1) does not.
     */
    @JvmStatic
    var syncSwitch: Int = STATUS_INIT
    /**
     * -1 means no result yet. Besides updateSyncResult, the power receiver overwrites it with
     * 46000, 46001 or 46002, and getTipStatus may replace it with the stored error code.
     */
    @JvmStatic
    var syncResult: Int = -1
    /**
     * Pending counts read from RecorderDBUtil. init refreshes only needSyncCount, while
     * updateSyncResult refreshes both counts.
     */
    @JvmStatic
    var needSyncCount = 0
    @JvmStatic
    var needSyncBackUpCount = 0
    /**
     * A copy-on-write list, so the loop posted by notifyCloudToggleChange iterates over a snapshot
     * while listeners are added or removed from other threads.
     */
    private val mCloudListenerSet = CopyOnWriteArrayList<CloudSwitchListener>()

    /**
     * Must be called on the main thread, because it assigns the LiveData value directly. Outside
     * supported regions it returns before creating the switch helper or scheduling anything, so no
     * listeners or receivers are set up.
     */
    fun init(refreshRecord:Boolean = false) {
        val oldValue = tipStatusLiveData.value
        // Keeps whatever status is already shown, and falls back to NONE only when the value is
        // null.
        tipStatusLiveData.value = oldValue ?: TipStatus.NONE
        isSupportedCloud = CloudSynStateHelper.isRegionCloudSupport()
        DebugUtil.i(TAG, "init  isSupportedCloud  $isSupportedCloud")
        if (!isSupportedCloud) {
            CloudStaticsUtil.addCloudLog(TAG, "init,not support cloud, mainSystem ${BaseApplication.sIsMainSystem}")
            return
        }
        // The switch observer is attached before the worker job reads the switch state, so a
        // change in between still reaches setSyncSwitchState.
        initCloudSwitchChangeListener()
        SyncTriggerManager.getInstance(BaseApplication.getAppContext()).scheduleWorkerJob({
            DebugUtil.i(TAG, " init start")
            // 通知账号更新
            AccountCheckHelper.getInstance().checkAccount(BaseApplication.getAppContext())
            // 更新开关状态
            login = CloudSynStateHelper.isLoginFromCache()
            // syncSwitch is assigned directly here rather than through setSyncSwitchState, so no
            // transition logic runs. The notify call below passes isInitValue = true, which
            // selects the stricter trigger path in trigCloudSyncForSwitchToggle.
            syncSwitch = CloudSynStateHelper.getSwitchState(false)
            needSyncCount = RecorderDBUtil.getInstance(BaseApplication.getAppContext()).getNeedSyncCount()
            notifyCloudToggleChange(true, syncSwitch > 0)
            CloudStaticsUtil.addCloudLog(TAG,"init, login=$login, syncSwitch=$syncSwitch, needSyncCount=$needSyncCount")
            // Sends the record-list refresh broadcast only when the caller asked for it,
            // BaseUtil.isExpRSA4() holds and the guide is still due.
            if (refreshRecord && BaseUtil.isExpRSA4() && isNeedShowGuide()) {
                DebugUtil.d(TAG, "refresh record data")
                BaseUtil.sendLocalBroadcast(BaseApplication.getAppContext(), Intent("com.oplus.soundrecorder.recordFileChanged"))
            }
        }, 0)
    }

    /**
     * The switch observer is detached first, so no late callback can re-register receivers after
     * the reset. Pending hide messages are dropped, state goes back to its initial values, then
     * receivers and the dialog listener are released. mCloudListenerSet, mSyncResultData and the
     * pending counts are left as they are. The direct LiveData write requires the main thread.
     */
    fun release() {
        DebugUtil.i(TAG, "release is in")
        mCloudSwitchStatusHelper?.removeCloudSwitchChangeListener(this)
        mCloudSwitchStatusHelper?.unregisterSwitchObserver()
        mCloudSwitchStatusHelper = null
        mHandler.removeCallbacksAndMessages(null)
        isSupportedCloud = false
        syncResult = -1
        tipStatusLiveData.value = TipStatus.NONE
        login = false
        syncSwitch = STATUS_INIT
        unRegister()
        releaseNotifyDialogListener()
    }

    /**
     * Creates the helper only once: repeated init calls keep the same helper and do not add this
     * object twice.
     */
    private fun initCloudSwitchChangeListener() {
        if (mCloudSwitchStatusHelper == null) {
            mCloudSwitchStatusHelper = CloudSwitchStatusHelper(BaseApplication.getAppContext()).also {
                it.addCloudSwitchChangeListener(this)
                it.registerSwitchObserver()
            }
        }
    }

    /**
     * Acts only when the value crosses the 0 boundary. Example: -1 to 2 is off-to-on, so it
     * refreshes login, notifies listeners and checks the push registration. 1 to 2 only stores the
     * new value. 2 to 0 refreshes login, notifies, hides the tip at once and unregisters push. An
     * unchanged value returns early.
     */
    private fun setSyncSwitchState(newSyncSwitch: Int) {
        val oldSyncSwitch = syncSwitch
        DebugUtil.i(TAG, "syncSwitch  $oldSyncSwitch >>> $newSyncSwitch")
        if (oldSyncSwitch == newSyncSwitch) {
            return
        }
        syncSwitch = newSyncSwitch
        if (oldSyncSwitch <= 0 && newSyncSwitch > 0) {
            updateLoginState()
            notifyCloudToggleChange(false, true)
            CloudPushAgent.checkPushRegister(BaseApplication.getAppContext())
        } else if (oldSyncSwitch > 0 && newSyncSwitch <= 0) {
            updateLoginState()
            notifyCloudToggleChange(false, false)
            executeHideStatus(0)
            CloudPushAgent.unregister()
        }
    }

    /**
     * When logged in, it also stores the cached login id as the account uid in AccountPref.
     */
    private fun updateLoginState() {
        login = CloudSynStateHelper.isLoginFromCache()
        if(login){
            AccountPref.setAccountUId(BaseApplication.getAppContext(), AccountManager.sAccountManager.getLoginIdFromCache(BaseApplication.getAppContext()))
        }
    }

    /**
     * Does nothing while no helper exists, that is, before init, after release, or in an
     * unsupported region.
     */
    fun addCloudSwitchChangeListener(listener: CloudSwitchStateChangeListener) {
        mCloudSwitchStatusHelper?.apply {
            addCloudSwitchChangeListener(listener)
        }
    }

    fun removeCloudSwitchChangeListener(listener: CloudSwitchStateChangeListener) {
        mCloudSwitchStatusHelper?.apply {
            removeCloudSwitchChangeListener(listener)
        }
    }

    fun addNotifyDialogListener(listener: NotifyDialogListener) {
        if(mNotifyDialogListener == null){
            mNotifyDialogListener = listener
        }
    }

    fun releaseNotifyDialogListener() {
        if(mNotifyDialogListener != null){
            mNotifyDialogListener = null
        }
    }

    /**
     * Null listeners are ignored, and a listener already in the set is not added again.
     */
    fun registerCloudListener(listener: CloudSwitchListener?) {
        if (listener != null) {
            if (!mCloudListenerSet.contains(listener)) {
                mCloudListenerSet.add(listener)
            }
        }
        DebugUtil.i(TAG, "registerCloudListener $listener")
    }

    /**
     * Accepts null: the contains check simply fails, and only the remaining count is logged.
     */
    fun unregisterCloudToggleListener(listener: CloudSwitchListener?) {
        if (mCloudListenerSet.contains(listener)) {
            mCloudListenerSet.remove(listener)
        }
        val remainNum = mCloudListenerSet.size
        DebugUtil.i(TAG, "unregisterCloudToggleListener $listener ，remaining amount:$remainNum ")
    }

    /**
     * Listeners are called later on the main thread through the handler, while the sync trigger
     * and the receiver changes run right away on the calling thread. Turning on also records the
     * guide state and registers the receivers, and turning off unregisters them.
     */
    private fun notifyCloudToggleChange(isInitValue:Boolean, isOn: Boolean) {
        DebugUtil.i(TAG, "notifyCloudToggleChange is $,isInitValue=$isInitValue")
        if (mCloudListenerSet.isNotEmpty()) {
            val notify = {
                for (listener in mCloudListenerSet) {
                    listener.onCloudSwitchChanged(isInitValue, isOn)
                }
            }
            mHandler.post(notify)
        }

        trigCloudSyncForSwitchToggle(isInitValue, isOn)

        if (isOn) {
            updateGuideState(BaseApplication.getAppContext())
            registerReceiver()
        } else {
            unRegister()
        }
    }

    /**
     * Returns without triggering while PermissionUtils.getNextAction() is <= 0. On init, recovery
     * runs only if the permissions are held and RecordSyncChecker.checkLastEnterInOneHour passes.
     * A user toggle to on triggers recovery at once, and off stops sync with deleteData = false.
     */
    private fun trigCloudSyncForSwitchToggle(isInitValue: Boolean, isOn: Boolean) {
        if(PermissionUtils.getNextAction() <= 0){
            DebugUtil.i(TAG, "notifyCloudToggleChange showing user notice dialog")
            return
        }
        if (isOn) {
            if(isInitValue){
                if (CloudPermissionUtils.hasCloudRequirePermission() && RecordSyncChecker.checkLastEnterInOneHour(BaseApplication.getAppContext())){
                    SyncTriggerManager.getInstance(BaseApplication.getAppContext()).trigRecoveryNow(0)
                }else{
                    DebugUtil.e(TAG, "onToggle init trig sync checker failure ")
                }
            }else{
                SyncTriggerManager.getInstance(BaseApplication.getAppContext()).trigRecoveryNow(true, 1)
            }
        }else{
            SyncTriggerManager.getInstance(BaseApplication.getAppContext()).trigStopSyncForLoginOut(deleteData = false)
        }
    }

    /**
     * Can be called from any thread: the status is published with postValue. Permissions, login
     * and both pending counts are refreshed first, because getTipStatus reads them.
     */
    @JvmStatic
    fun updateSyncResult(cloudSyncResult: CloudSyncResult) {
        DebugUtil.i(TAG, "updateSyncResult  $cloudSyncResult")
        hasCloudRequiredPermissions = CloudPermissionUtils.hasCloudRequirePermission()
        login = CloudSynStateHelper.isLoginFromCache()
        needSyncCount = RecorderDBUtil.getInstance(BaseApplication.getAppContext()).getNeedSyncCount()
        needSyncBackUpCount = RecorderDBUtil.getInstance(BaseApplication.getAppContext()).getNeedBackUpCount()
        // A success that still leaves work is tagged: errorFrom 3 when it came from recovery with
        // records still to sync, and errorFrom 4 when it did not come from recovery and backups
        // are still pending. If both hold, the second assignment leaves 4.
        if (cloudSyncResult.isSuccess) {
            if(cloudSyncResult.enterByRecovery && needSyncCount > 0){
                cloudSyncResult.errorCode = cloudSyncResult.errorCode
                cloudSyncResult.errorFrom = 3
            }
            if(!cloudSyncResult.enterByRecovery && needSyncBackUpCount > 0){
                cloudSyncResult.errorCode = cloudSyncResult.errorCode
                cloudSyncResult.errorFrom = 4
            }
        }
        mSyncResultData = cloudSyncResult
        syncResult = cloudSyncResult.errorCode

        // getTipStatus may change syncResult and mSyncResultData.errorFrom and schedule the hide
        // message, so it runs after the result is stored.
        val tempStatus = getTipStatus()
        DebugUtil.i(TAG, "updateSyncResult-status  $tempStatus, $this")

        tipStatusLiveData.postValue(tempStatus)
    }

    /**
     * 针对特定情况下，需要对页面做刷新，包括获取错误码、正在同步、同步结束这几个阶段，足以UI 页面感受数据发生改变
     */
    fun isRefreshUIOfSync():Boolean{
        // True only for the five statuses in STATUS_CLOUD_SYNC. It reads the current value, so a
        // status still waiting in a postValue is not seen yet.
        return STATUS_CLOUD_SYNC.contains(tipStatusLiveData.value)
    }

    /**
     * Whether is syncing （includes queryFilesFromCloud，SyncingFiles）
     **/
    fun isSyncing(): Boolean {
        // Both QUERY and SYNCING count as syncing. Like isRefreshUIOfSync, this reads the last
        // value already delivered.
        return tipStatusLiveData.value == TipStatus.QUERY || tipStatusLiveData.value == TipStatus.SYNCING
    }

    private fun registerReceiver() {
        registerNetWorkStatus()
        registerPowerConnectionReceiver()
    }

    private fun unRegister() {
        unRegisterNetWorkStatus()
        unRegisterPowerConnectionReceiver()
        DebugUtil.i(TAG, "unRegister")
    }

    /**
     * The callback reads NetworkUtils.getNetState. A state of 0 stops sync with code 44101. A
     * state of 1, or 2 while the switch is OPEN_ALL, retries recovery and dismisses the dialog,
     * but only when the last result was 44101 or 44102. Example: state 2 with any other switch
     * value does nothing.
     */
    private fun registerNetWorkStatus() {
        if (mReceiver == null) {
            DebugUtil.i(TAG, "registerNetWorkStatus")
            mReceiver = NetWorkStatusRecevier {
                val netState = NetworkUtils.getNetState(BaseApplication.getAppContext())
                DebugUtil.d(TAG, "NetWorkStatusRecevier changed to $netState ")
                val currentSwitchState = syncSwitch
                when (netState) {
                    // 切换到断网
                    0 -> {
                        SyncTriggerManager.getInstance(BaseApplication.getAppContext()).trigStopSyncForErrorCode(44101)
                    }
                    // 切换到WiFi，或者开启“无线局域网条件允许开关”，如果是“仅wifi”时，
                    // 无论“无线局域网条件允许开关”的状态是什么，都会触发消失跟下发全量
                    1, 2 -> {
                        if ((netState == 1 || (netState == 2 && currentSwitchState == SwitchState.OPEN_ALL.state))) {
                            // 触发恢复
                            if (syncResult == 44101 || syncResult == 44102) {
                                SyncTriggerManager.getInstance(BaseApplication.getAppContext())
                                    .trigRecoveryNow()
                                mNotifyDialogListener?.doDismiss()
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
            val intentFilter = IntentFilter()
            intentFilter.addAction(CONNECTIVITY_ACTION)
            BaseApplication.getAppContext().registerReceiver(mReceiver, intentFilter)
        }
    }

    /**
     * The callback acts only while syncResult is 46000, 46001 or 46002. Power-save mode sets
     * 46000. Otherwise, on connect a level below 10 sets 46002, and a higher level triggers
     * recovery. On disconnect a level below 20 sets 46001. Example: level 15 gives 46001 on
     * disconnect but recovery on connect. If the battery info is null, nothing happens.
     */
    private fun registerPowerConnectionReceiver() {
        if (mPowerConnectionReceiver == null) {
            DebugUtil.i(TAG, "registerPowerConnectionReceiver")
            mPowerConnectionReceiver = PowerConnectionReceiver { intent ->
                if ((syncResult == 46001) || (syncResult == 46002) || (syncResult == 46000)) {
                    if (intent != null) {
                        if (RecordSyncChecker.isPowerSaveMode(BaseApplication.getAppContext())) {
                            syncResult = 46000
                            mNotifyDialogListener?.notifyContent()
                        } else {
                            val batteryInfo = RecordSyncChecker.getBatteryInfo(BaseApplication.getAppContext())
                            DebugUtil.i(TAG, "get battery info is:$batteryInfo")
                            when (intent?.action) {
                                // "android.intent.action.ACTION_POWER_CONNECTED"
                                ACTION_POWER_CONNECTED -> {
                                    // 插电状态
                                    if (batteryInfo != null) {
                                        if (batteryInfo.batteryLevel < 10) {
                                            syncResult = 46002
                                            mNotifyDialogListener?.notifyContent()
                                        } else {
                                            // trigger detect sync
                                            SyncTriggerManager.getInstance(BaseApplication.getAppContext()).trigRecoveryNow()
                                            mNotifyDialogListener?.doDismiss()
                                        }
                                    }
                                }
                                // "android.intent.action.ACTION_POWER_DISCONNECTED"
                                ACTION_POWER_DISCONNECTED -> {
                                    // 非插电状态
                                    if (batteryInfo != null) {
                                        if (batteryInfo.batteryLevel < 20) {
                                            syncResult = 46001
                                            mNotifyDialogListener?.notifyContent()
                                        } else {
                                            // Clears the tip, but syncResult keeps its
                                            // power-related code.
                                            resetTipsStatus()
                                            mNotifyDialogListener?.doDismiss()
                                        }
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                    }
                }
            }

            val intentFilter = IntentFilter()
            intentFilter.addAction(ACTION_POWER_CONNECTED)
            intentFilter.addAction(ACTION_POWER_DISCONNECTED)
            BaseApplication.getAppContext().registerReceiver(mPowerConnectionReceiver, intentFilter)
        }
    }

    /**
     * Delay 0 still goes through the handler, so the reset happens on a later main-thread pass,
     * not inside this call.
     */
    fun resetTipsStatus() {
        executeHideStatus(0)
    }

    /**
     * If unregisterReceiver throws, the error is logged and the field is still cleared, so the
     * next registerNetWorkStatus creates and registers a new receiver.
     */
    private fun unRegisterNetWorkStatus() {
        try {
            mReceiver?.let {
                BaseApplication.getAppContext().unregisterReceiver(mReceiver)
                mReceiver = null
            }
        } catch (e: Exception) {
            DebugUtil.w(TAG, "unRegisterNetWorkStatus error: $e", false)
            mReceiver = null
        }
    }

    private fun unRegisterPowerConnectionReceiver() {
        mPowerConnectionReceiver?.let {
            BaseApplication.getAppContext().unregisterReceiver(mPowerConnectionReceiver)
            mPowerConnectionReceiver = null
        }
    }

    private fun removeHideStatusMsg() {
        mHandler.removeMessages(MSG_HIDE_STATUS)
    }

    /**
     * Cancels any pending hide before scheduling, so only the latest delay counts. Example:
     * COMPLETED schedules a reset at 4000 ms. A new result at 2000 ms goes through getTipStatus,
     * which removes that message first.
     */
    private fun executeHideStatus(delay: Long) {
        DebugUtil.i(TAG, "executeHideStatus delay: $delay ")
        removeHideStatusMsg()

        val finalDelay = delay

        mHandler.obtainMessage().let {
            it.what = MSG_HIDE_STATUS
            it.arg1 = MSG_HIDE_STATUS
            mHandler.sendMessageDelayed(it, finalDelay)

        }
    }

    /**
     * Checks run in a fixed order. Any pending hide is cancelled first. Unsupported region gives
     * NONE. Logged out with no result, or a switch of exactly 0, gives CLOUD_OFF. 44000 gives
     * QUERY. Missing permissions give NO_ALL_ACCESS_PERMISSION. Only then is syncResult mapped.
     * Example: switch 1, logged in, no permissions, result 44001 gives NO_ALL_ACCESS_PERMISSION.
     */
    fun getTipStatus(): TipStatus {
        removeHideStatusMsg()
        if (!isSupportedCloud) {
            DebugUtil.i(TAG, "getTipStatus  isSupportedCloud $isSupportedCloud")
            return TipStatus.NONE
        }

        // 启动前，一直没有同步成功过，那用户点击云空间，一般是要打开开关，这个时候未登录。
        val isNoLoginOverSuccess = (!login && syncResult == -1)
        if (isNoLoginOverSuccess || !(syncSwitch != 0)) {
            return TipStatus.CLOUD_OFF
        }
        // Checked before the permission test, so the query status shows even when permissions are
        // missing.
        if (syncResult == 44000) {
            return TipStatus.QUERY
        }
        if (!hasCloudRequiredPermissions) {
            return TipStatus.NO_ALL_ACCESS_PERMISSION
        }
        return when (syncResult) {
            -1 -> TipStatus.NONE
            SyncErrorCode.RESULT_CANCEL -> TipStatus.NONE
            44000 -> TipStatus.QUERY
            44001 -> TipStatus.SYNCING
            // Example: recovery with needSyncCount 3 and needSyncBackUpCount 3 skips the first
            // branch because the counts are equal. The backup count is > 0, so the result is
            // FAILURE with errorFrom 2. Only when nothing is pending does the result become
            // COMPLETED, which hides after 4 s. Both failure branches put the stored error code,
            // or 0, back into syncResult.
            SyncErrorCode.RESULT_SUCCESS -> {
                if(mSyncResultData?.enterByRecovery == true && needSyncCount > 0 && needSyncCount != needSyncBackUpCount) {
                    mSyncResultData?.errorFrom = 1
                    syncResult = mSyncResultData?.errorCode ?: 0
                    return TipStatus.FAILURE
                }
                if(needSyncBackUpCount > 0){
                    mSyncResultData?.errorFrom = 2
                    syncResult = mSyncResultData?.errorCode ?: 0
                    TipStatus.FAILURE
                }else{
                    executeHideStatus(DELAY_TIME_HIDE_STATUS)
                    TipStatus.COMPLETED
                }
            }

            // Logs the space event and hides the NO_CLOUD_SPACE tip after 7 s. Other failures
            // below schedule no hide and stay until the next update.
            9530 -> {
                executeHideStatus(DELAY_TIME_HIDE_STATUS_FAILURE)
                DebugUtil.i(TAG, "TipStatus RESULT_INSUFFICIENT_SPACE")
                CloudStaticsUtil.addCloudTipsUpgradeSpacePopEvent()
                TipStatus.NO_CLOUD_SPACE
            }
            else -> {
                TipStatus.FAILURE
            }
        }
    }

    /**
     * Called by the switch helper registered in initCloudSwitchChangeListener. All transition
     * handling happens in setSyncSwitchState.
     */
    override fun onCloudSwitchChanged(switchState: SwitchState) {
        DebugUtil.i(TAG, "onCloudSwitchChanged $switchState")
        setSyncSwitchState(switchState.state)
        CloudStaticsUtil.addCloudLog(TAG, "onCloudSwitchChanged,change to ${switchState.state}")
    }

    /**
     * Writes guide state 1 when logged in with the switch on, unless the stored state is already 1
     * or 2.
     */
    private fun updateGuideState(context: Context) {
        val guideState = PrefUtil.getInt(context, "key_guide_state", -1)
        if (login && syncSwitch > 0 && guideState != 1 && guideState != 2) {
            PrefUtil.putInt(context, "key_guide_state", 1)
        }
    }

    /**
     * Also returns false when cloud is on, or when syncSwitch > 0 alone, because isCloudOn needs
     * login and isSupportedCloud too. With no preferences the state is null and falls to false. A
     * stored -1 or a missing key shows the guide. A state of 0 shows it again only after
     * GUIDE_SHOW_AGAIN_MONTH_TIME months.
     */
    fun isNeedShowGuide(): Boolean {
        if (!CloudSynStateHelper.isRegionCloudSupport()) {
            return false
        }
        if(BaseUtil.isExpRSA4() && !CloudSynStateHelper.isLoginFromCache()){
            return false
        }
        val context = BaseApplication.getAppContext()
        if (isCloudOn()) {
            return false
        }
        if (syncSwitch > 0) {
            return false
        }
        val prefs = PrefUtil.getSharedPreferences(context)
        val state = prefs?.getInt("key_guide_state", -1)
        return when (state) {
            -1 -> {
                true
            }
            0 -> {
                isThreeMonthsLater(context)
            }
            1 -> {
                false
            }
            else -> {
                false
            }
        }
    }

    /**
     * A missing ignore time defaults to now, so the result is false. Calendar.add moves the stored
     * time forward three calendar months, and the result is true only when now is strictly later.
     */
    private fun isThreeMonthsLater(context: Context): Boolean {
        val prefs = PrefUtil.getSharedPreferences(context)
        val guideIgnoreTime = prefs?.getLong("key_guide_ignore_time", System.currentTimeMillis())
                ?: System.currentTimeMillis()
        val currentTime = Calendar.getInstance()
        val guideTimeCal = Calendar.getInstance()
        guideTimeCal.timeInMillis = guideIgnoreTime
        guideTimeCal.add(Calendar.MONTH, GUIDE_SHOW_AGAIN_MONTH_TIME)
        val currentMillis = currentTime.timeInMillis
        val guideIgnoreMillis = guideTimeCal.timeInMillis
        return currentMillis > guideIgnoreMillis
    }

    /**
     * True only after init in a supported region, with a cached login and a switch value > 0.
     */
    @JvmStatic
    fun isCloudOn() : Boolean{
        return isSupportedCloud && login && syncSwitch > 0
    }

    /**
     * When CloudSynStateHelper.isSupportSwitch() is false, it tries the cloud app's record
     * settings intent with enter_path set to setting. If the app check fails or the jump returns
     * false, it falls back to jumpMain. Otherwise it opens SettingRecordSyncActivity through
     * FollowHandPanelUtils, and does nothing when context is null.
     */
    @JvmStatic
    fun toCloudSetting(context: Context?) {
        if (!CloudSynStateHelper.isSupportSwitch()) {
            var hasJump = false
            if (CloudAppChecker.isCloudAppLegal(context)) {
                CloudJumpHelper.logJump(RECORD_MODULE, "jumpModuleSetting --> module: ")
                val intent = CloudJumpHelper.buildCloudIntent(context, RECORD_MODULE, "com.heytap.cloud.action.RECORD_SETTING")?.apply {
                    putExtra("enter_path", "setting")
                }
                hasJump = CloudJumpHelper.jumpCloud(context, intent, true)
            }
            if (!hasJump) {
                CloudJumpHelper.jumpMain(context, RECORD_MODULE)
            }
        } else {
            val intent = Intent(context, SettingRecordSyncActivity::class.java)
            context?.run {
                FollowHandPanelUtils.startActivity(this, intent)
            }
        }
    }

    /**
     * Used by the updateSyncResult log, which interpolates this object, to dump the fields that
     * decide the tip status.
     */
    override fun toString(): String {
        return """{
                isSupportedCloud = $isSupportedCloud , 
                hasCloudRequiredPermissions = $hasCloudRequiredPermissions , 
                login = $login , 
                syncSwitch = $syncSwitch , 
                syncResult = $syncResult , 
                needSyncCount = $needSyncCount , 
                needSyncBackUpCount = $needSyncBackUpCount }
        """.trimIndent()
    }

    /**
     * Module id passed to every CloudJumpHelper call in toCloudSetting.
     */
    const val RECORD_MODULE = "record"
    private const val GUIDE_SHOW_AGAIN_MONTH_TIME = 3

    // 清除备份恢复anchor，做的全量同步
    fun checkNeedSyncFullRecovery():Boolean {
        // When a full recovery is due, it first issues the anchor-clearing stop, then triggers
        // recovery, then records the full-recovery time. It returns whether this happened.
        val needSyncFullRecovery = RecordSyncChecker.checkNeedFullRecovery(BaseApplication.getAppContext())
        DebugUtil.i(TAG, "checkNeedSyncFullRecovery  $needSyncFullRecovery")
        if(needSyncFullRecovery){
            SyncTriggerManager.getInstance(BaseApplication.getAppContext()).trigStopSyncForClearAnchor()
            SyncTriggerManager.getInstance(BaseApplication.getAppContext()).trigRecoveryNow()
            RecordSyncChecker.updateFullRecoveryTime(BaseApplication.getAppContext())
        }
        return needSyncFullRecovery
    }

    /**
     * Lists the statuses that make isRefreshUIOfSync return true. NONE, CLOUD_OFF and
     * NO_CLOUD_SPACE are left out.
     */
    private val STATUS_CLOUD_SYNC = arrayOf(
            TipStatus.NO_ALL_ACCESS_PERMISSION,
            TipStatus.FAILURE, TipStatus.QUERY,
            TipStatus.SYNCING, TipStatus.COMPLETED)
}
