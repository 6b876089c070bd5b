/*
 * Settings screen for syncing records to the cloud, with an automatic-sync switch and a
 * mobile-data switch whose checked states follow the cloud switch state kept in mSyncSwitchState.
 * Taps arrive in onPreferenceChange, which either asks to close sync in a bottom dialog, runs
 * network, permission and login checks before starting the sync guide, or toggles between
 * Wi-Fi-only and all networks. Each path that learns a new state ends in notifySwitchUi, which
 * redraws the switches on the main thread: a cloud SDK result, the state read on resume, a
 * switch-change callback or a logout broadcast. The receiver and listener registered in
 * onCreateView are removed in onDestroy.
 */
package com.milelia.cloudkit.sync.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.Preference
import com.garberex.appcompat.clickablespan.COUIClickableSpan
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.preference.COUISwitchPreference
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil
import com.heytap.cloudkit.libguide.CloudSyncGuideDialogBuilder
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import app.dialog.CloudSyncRunnable
import app.util.ThreadPoolUtil
import guide.GuideStatistics
import com.milelia.cloudkit.R
import com.milelia.cloudkit.account.AccountBean
import com.milelia.cloudkit.account.AccountManager
import com.milelia.cloudkit.account.AccountPref
import com.milelia.cloudkit.account.IAccountInfoCallback
import com.milelia.cloudkit.sync.CloudSynStateHelper
import com.milelia.cloudkit.sync.SyncDataConstants
import com.milelia.cloudkit.tipstatus.CloudSwitchStatusHelper
import com.milelia.cloudkit.tipstatus.TipStatusManager
import com.milelia.cloudkit.utils.CloudPermissionUtils
import com.renlano.base.BaseApplication
import com.renlano.base.BaseActivity
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.NetworkUtils
import com.renlano.base.utils.ToastManager
import com.renlano.base.view.RootViewPersistentInsetsCallback
import com.renlano.common.db.CloudSyncRecorderDbUtil
import com.renlano.common.utils.ViewUtils
import com.renlano.common.utils.taskbar.TaskBarUtil
import com.renlano.common.widget.AutoIndentPreferenceFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Uses no local switch state of its own. Preferences never persist a tap, because
 * onPreferenceChange returns false. The switches show only what notifySwitchUi last applied.
 */
class SettingRecordSyncFragment : AutoIndentPreferenceFragment(),
    Preference.OnPreferenceChangeListener, CloudSwitchStatusHelper.CloudSwitchStateChangeListener {
    companion object {
        private const val TAG = "SettingRecordSyncFragment"
        /**
         * Local broadcast action that mLogoutReceiver listens for. Senders must use this exact
         * string for the screen to reset to closed.
         */
        const val ACCOUNT_LOGOUT_RECEIVER = "account_logout_receiver"

        /** The guide's answer to openSync. */
        @JvmStatic
        fun onOpenSyncResult(fragment: SettingRecordSyncFragment, error: CloudKitError) {
            if (error.isSuccess) {
                //开关打开成功，设置引导页面显示
                fragment.notifySwitchUi(SwitchState.OPEN_ONLY_WIFI.state)
                //登陆并成功打开主开关后,设置cloudSDk权限申请页面状态为用户已授权
                CloudPermissionUtils.setCloudGrantedStatus(BaseApplication.getAppContext())
                //登陆登出操作由于账号一直在切换, 此时也做一次处理
                fragment.clearLastUserData()
            } else {
                DebugUtil.w(TAG, "openSync error $error")
            }
            // Runs on success and on failure, so a failed open also drops the builder. The next
            // openSync then creates a fresh one through initCloudSyncGuideDialogBuilder.
            fragment.mGuideDialogBuilder = null
        }

        @JvmStatic
        fun onSyncSettingSpanClick(fragment: SettingRecordSyncFragment) {
            // Lets code outside the fragment, which only holds the fragment reference, open the
            // privacy page.
            fragment.openPrivacy()
        }
    }

    /**
     * Returns true only when a previous account id was stored and differs from the cached login
     * id. A blank or missing stored id returns false, so the very first login never triggers
     * clearing.
     */
    private fun checkUserIdChanged(context: Context): Boolean {
        val lastUid = AccountPref.getAccountUId(context)
        return if (lastUid.isNullOrBlank()) {
            false
        } else {
            val currentUid = AccountManager.sAccountManager.getLoginIdFromCache(context)
            lastUid != currentUid
        }
    }

    /**
     * Runs on the IO dispatcher because it touches the database and the SDK. Only after clearing
     * does it store the current id, so a clear that throws midway leaves the old id and is retried
     * on the next call.
     */
    internal fun clearLastUserData() {
        lifecycleScope.launch(Dispatchers.IO) {
            context?.applicationContext?.let {
                if (checkUserIdChanged(it)) {
                    CloudSyncRecorderDbUtil.clearLocalSyncStatusForLogingout(it)
                    CloudSyncManager.getInstance().clearUserDataOnLogout()
                    AccountPref.setAccountUId(it, AccountManager.sAccountManager.getLoginIdFromCache(it))
                }
            }
        }
    }
    /**
     * Keys of the preferences in both XML layouts. findPreference returns null if they differ, and
     * every switch access is null-safe.
     */
    val SYN_AUTOMATIC = "automatic_syn"
    val SYN_ALLMOBILEDATA = "allow_data"

    /**
     * Last known cloud switch state, starting as closed. The code treats any value greater than
     * CLOSE.state as sync being on. This value is written by notifySwitchUi before the UI update
     * is posted.
     */
    var mSyncSwitchState = SwitchState.CLOSE.state
    var mAutomaticSyn: COUISwitchPreference? = null
    var mAllowMobileData: COUISwitchPreference? = null
    private var mExitCloudSynDialog: AlertDialog? = null
    /**
     * Held between openSync and onOpenSyncResult, and kept while a guide is pending, so
     * onConfigurationChanged can relayout its dialog.
     */
    internal var mGuideDialogBuilder: CloudSyncGuideDialogBuilder? = null
    /**
     * Created once on the first sign-in request and then reused by every later request from
     * switchCloudOn.
     */
    private var accountReqLoginCallBack: IAccountInfoCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        initActionBar(rootView)
        // Preferences are inflated here rather than in onCreatePreferences. This is why the switch
        // lookups and listeners that follow must come after this call.
        listView?.setForceDarkAllowed(false)

        if (FeatureOption.OPLUS_VERSION_EXP) {
            addPreferencesFromResource(R.xml.preference_setting_syn)
        } else {
            addPreferencesFromResource(R.xml.domestic_preference_setting_syn)
        }
        mAutomaticSyn = findPreference(SYN_AUTOMATIC)
        mAllowMobileData = findPreference(SYN_ALLMOBILEDATA)
        mAutomaticSyn?.onPreferenceChangeListener = this
        mAllowMobileData?.onPreferenceChangeListener = this
        initAutomaticSynView()
        registerReceiver()
        TipStatusManager.addCloudSwitchChangeListener(this)
        return rootView
    }

    override fun onDestroy() {
        // Dropped before the rest of teardown. A sign-in callback that completes later still
        // captures the fragment through its closure.
        accountReqLoginCallBack = null
        super.onDestroy()
        mExitCloudSynDialog?.let {
            it.dismiss()
            mExitCloudSynDialog = null
        }
        // Pairs with registerReceiver and addCloudSwitchChangeListener in onCreateView, so no
        // callback reaches a destroyed fragment.
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).unregisterReceiver(mLogoutReceiver)
        TipStatusManager.removeCloudSwitchChangeListener(this)
    }


    /**
     * Does nothing when the host is not an AppCompatActivity, in which case window insets are also
     * left unconfigured.
     */
    private fun initActionBar(rootView: View?) {
        if (rootView == null) {
            return
        }
        val activity = activity
        var appCompatActivity: AppCompatActivity? = null
        if (activity is AppCompatActivity) {
            appCompatActivity = activity
        }
        appCompatActivity ?: return
        val toolbar = rootView.findViewById<COUIToolbar?>(com.support.appcompat.R.id.toolbar)
        appCompatActivity.setSupportActionBar(toolbar)
        val actionBar = appCompatActivity.supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(true)
        actionBar?.setTitle(R.string.sync_record)
        initiateWindowInsets(appCompatActivity)
    }

    /**
     * Export builds only. The summary gets the privacy statement text, and that text is made
     * clickable. If indexOf with case-sensitive matching finds no match (-1), no span is added.
     * For example, a statement of length 14 found at index 30 gets a span over the range 30 to 44.
     */
    private fun initAutomaticSynView() {
        if (FeatureOption.OPLUS_VERSION_EXP) {
            val privacyStatement = getString(R.string.cloudkit_privacy_statement)
            val summaryStr = getString(R.string.cloudkit_automatic_settings_export, privacyStatement)
            val summarySpan = SpannableStringBuilder(summaryStr)
            val index = summaryStr.indexOf(privacyStatement, 0, false)
            if (index >= 0) {
                val statusBarSpan = COUIClickableSpan(BaseApplication.getAppContext())
                statusBarSpan.setStatusBarClickListener(SyncSettingSpanClickListener(this))
                summarySpan.setSpan(statusBarSpan, index, index + privacyStatement.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            mAutomaticSyn?.summary = summarySpan
        }
    }

    /**
     * Draws behind the system bars, then handles insets on the activity's root_layout. The
     * navigation bar's bottom inset is passed on so the task-bar navigation colour can be chosen.
     * If root_layout is missing, no listener is installed.
     */
    private fun initiateWindowInsets(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        val scrollView = activity.findViewById<View?>(R.id.root_layout)
        scrollView?.let {
            ViewCompat.setOnApplyWindowInsetsListener(
                it,
                object : RootViewPersistentInsetsCallback() {
                    override fun onApplyInsets(view: View, insets: WindowInsetsCompat) {
                        super.onApplyInsets(view, insets)
                        DebugUtil.i(TAG, "onApplyInsets")
                        val navInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                        TaskBarUtil.setNavigationColorOnSupportTaskBar(
                            navInset,
                            activity,
                            (activity as? BaseActivity)?.navigationBarColor()
                        )
                    }
                }
            )
        }
    }

    /**
     * The state is stored synchronously, but the switches change inside a Main coroutine, so
     * callers on any dispatcher can use this. A value of -1 is treated like closed. Any value not
     * matched by the three branches leaves the switches unchanged.
     */
    fun notifySwitchUi(switchState: Int) {
        mSyncSwitchState = switchState
        lifecycleScope.launch(Dispatchers.Main) {
            if (switchState == SwitchState.CLOSE.state || switchState == -1) {
                mAutomaticSyn?.isChecked = false
                mAllowMobileData?.isChecked = false
                // The mobile-data switch is hidden whenever sync is off, and shown only when sync
                // is on and the device reports telephony.
                mAllowMobileData?.isVisible = canShowMobileSwitch(false)
            } else if (switchState == SwitchState.OPEN_ALL.state) {
                mAutomaticSyn?.isChecked = true
                mAllowMobileData?.isVisible = canShowMobileSwitch(true)
                mAllowMobileData?.isChecked = true
            } else if (switchState == SwitchState.OPEN_ONLY_WIFI.state) {
                mAutomaticSyn?.isChecked = true
                mAllowMobileData?.isVisible = canShowMobileSwitch(true)
                mAllowMobileData?.isChecked = false
            }
        }
    }

    fun canShowMobileSwitch(showMobileSwitch: Boolean): Boolean {
        if (!showMobileSwitch) {
            return false
        }
        return FeatureOption.checkHasTelePhonyFeature(BaseApplication.getAppContext())
    }

    /**
     * startActivity failures, such as no app handling the view intent, are caught and logged
     * instead of crashing the settings screen.
     */
    internal fun openPrivacy() {
        try {
            context?.also { ctx ->
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(SyncDataConstants.CLOUD_PRIVACY_URL)
                ctx.startActivity(intent)
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, e.message)
        }
    }

    /**
     * Returns early when sync is already on. The return inside the inline apply leaves openSync
     * itself.
     */
    private fun openSync() {
        context?.also { ctx ->
            if (mSyncSwitchState > SwitchState.CLOSE.state) {
                DebugUtil.i(TAG, "openSync, switch has opened,return")
                return
            }
            initCloudSyncGuideDialogBuilder(ctx)
            mGuideDialogBuilder?.apply {
                // Whatever the result, mGuideDialogBuilder is cleared afterwards (onOpenSyncResult),
                // so the next openSync builds a fresh builder.
                syncFragmentHost = SyncSettingSpanClickListener(this@SettingRecordSyncFragment)
                // Fills in the source only if it has been cleared. The builder from
                // initCloudSyncGuideDialogBuilder already sets SETTING.
                if (sourceId == null) {
                    sourceId = GuideStatistics.EventSource.SETTING
                }
                var switchState = switchState
                if (switchState == null) {
                    throw IllegalArgumentException("SwitchState must not be null")
                }
                // The builder's default is OPEN_ONLY_WIFI, which passes this check. That matches
                // the state onOpenSyncResult shows on success.
                if (switchState == SwitchState.CLOSE) {
                    throw IllegalArgumentException("SwitchState only be OPEN_ALL or OPEN_ONLY_WIFI")
                }
                // Returning here keeps mGuideDialogBuilder set, because only onOpenSyncResult
                // clears it. The same builder is reused on the next attempt.
                if (!CloudDeviceInfoUtil.isRegionSupport(config.CloudSdkSettings.cloudConfig)) {
                    DebugUtil.e("CloudSyncGuideDialog", "show isRegionSupport false")
                    return
                }
                sendGuideMessage(51, null)
                // The opening request runs on the network pool, not on the calling coroutine. Its
                // outcome is expected through onOpenSyncResult.
                ThreadPoolUtil.executeNet(CloudSyncRunnable(this, 0))
            }

        }

    }

    private fun initCloudSyncGuideDialogBuilder(context: Context) {
        // Creates a builder only if none is held, so repeated taps while a guide is pending keep
        // the same builder.
        if (mGuideDialogBuilder == null) {
            mGuideDialogBuilder = CloudSyncGuideDialogBuilder(context).apply {
                this.sourceId = GuideStatistics.EventSource.SETTING
                this.dialogStyle = com.support.appcompat.R.attr.couiColorPrimary
                this.switchState = SwitchState.OPEN_ONLY_WIFI
            }
        }
    }

    private val mLogoutReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            DebugUtil.i(TAG, "onReceive ${intent?.action}")
            // The nullable equals extension returns false for a null intent or action, so no null
            // check is needed.
            if (intent?.action.equals(ACCOUNT_LOGOUT_RECEIVER)) {
                //登出之后， 重置订阅相关的UI显示
                notifySwitchUi(SwitchState.CLOSE.state)
            }
        }
    }

    private fun registerReceiver() {
        val actionFilter = IntentFilter()
        actionFilter.addAction(ACCOUNT_LOGOUT_RECEIVER)
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).registerReceiver(mLogoutReceiver, actionFilter)
    }

    /**
     * Returns without rebuilding when the dialog is already on screen. The dialog is built on Main
     * because this can be called from an IO coroutine.
     */
    fun showClosedCloudDialog() {
        if (mExitCloudSynDialog != null && mExitCloudSynDialog!!.isShowing) {
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            context?.also { ctx ->
                mExitCloudSynDialog =
                    COUIAlertDialogBuilder(ctx, com.support.appcompat.R.style.COUIAlertDialog_Bottom).apply {
                        setTitle(R.string.allow_mobile_data_syn_of_settings)
                        setMessage(ctx.getString(R.string.closed_record_not_automatic_cloud))
                        // Dismisses first, then closes the cloud switch on IO. The switches redraw
                        // to closed only when the SDK reports success. A failure is just logged
                        // and leaves the UI as it was.
                        setNeutralButton(ctx.getString(com.renlano.common.R.string.close)) { dialog, _ ->
                            dialog?.dismiss()
                            this@SettingRecordSyncFragment.lifecycleScope.launch(Dispatchers.IO) {
                                val error = CloudSyncManager.getInstance().setSyncSwitch(SwitchState.CLOSE)
                                if (error.isSuccess) {
                                    this@SettingRecordSyncFragment.notifySwitchUi(SwitchState.CLOSE.state)
                                } else {
                                    DebugUtil.w(TAG, "close cloud switch error $error")
                                }
                            }
                        }
                        // Cancel has no listener. The screen keeps showing sync as on, because the
                        // tap itself never changed the preference.
                        setNegativeButton(com.renlano.common.R.string.cancel, null)
                    }.create()
                mExitCloudSynDialog?.apply {
                    setCancelable(true)
                }
                mExitCloudSynDialog?.show()
                // Applied after show, once the dialog has a window to adjust.
                ViewUtils.updateWindowLayoutParams(mExitCloudSynDialog?.window)
            }
        }
    }

    /**
     * Checks run in this order, and each failure stops the flow: network, then cloud permission,
     * then login. A missing permission hands off to an activity in this app's own package, using
     * NEW_TASK so it can start from a non-activity context.
     */
    fun switchCloudOn() {
        val context: Context = context ?: return
        if (NetworkUtils.isNetworkInvalid(context.applicationContext)) {
            ToastManager.showShortToast(context, com.renlano.common.R.string.network_disconnect)
            return
        }
        if (!CloudPermissionUtils.hasCloudRequirePermission()) {
            val intent = Intent("com.oplus.soundrecorder.openCloudSwitch")
            intent.setPackage(context.packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            return
        }
        if (!CloudSynStateHelper.isLoginFromCache()) {
            if (accountReqLoginCallBack == null) {
                accountReqLoginCallBack = object : IAccountInfoCallback {
                    override fun onComplete(account: AccountBean) {
                        DebugUtil.i(TAG, "switchCloudOn,reqSignInAccount login == ${account.isLogin}")
                        // The account result may report not logged in while the cache already
                        // does, so the cache is checked again. Sync opens if either one says
                        // logged in.
                        if (!account.isLogin) {
                            if (!CloudSynStateHelper.isLoginFromCache()) {
                                DebugUtil.i(TAG, "switchCloudOn,reqSignInAccount: is failure")
                                return
                            }
                        }
                        openSync()
                    }
                }
            }
            AccountManager.sAccountManager.reqSignInAccount(context.applicationContext, accountReqLoginCallBack)
        } else {
            openSync()
        }

    }

    /**
     * Runs on each resume, so returning from the permission, login or privacy screens refreshes
     * the switches. Regions without cloud support keep the closed defaults.
     */
    fun initCloudSync() {
        if (!CloudSynStateHelper.isRegionCloudSupport()) {
            DebugUtil.i(TAG, "current area not support cloud return")
            return
        }
        lifecycleScope.launch(Dispatchers.IO) {
            val switchState = CloudSynStateHelper.getSwitchState(false)
            notifySwitchUi(switchState)
        }
    }

    override fun onCloudSwitchChanged(switchState: SwitchState) {
        DebugUtil.i(TAG, "onCloudSwitchChanged switchState: $switchState, before $mSyncSwitchState")
        // Skips a redraw when the pushed state equals the one already shown, for example after
        // this screen set it itself.
        if (mSyncSwitchState != switchState.state) {
            notifySwitchUi(switchState.state)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only a guide that is currently held and showing a dialog is relaid out. Otherwise the
        // safe calls make this a no-op.
        mGuideDialogBuilder?.guideDialog?.updateLayout()
    }

    /**
     * View models obtained through this fragment get empty creation extras instead of the
     * fragment's defaults.
     */
    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    /**
     * Returns false at once so the switch does not flip on its own. The real change is applied
     * later by notifySwitchUi, after the cloud call finishes on IO.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        DebugUtil.i(TAG, "onSharedPreferenceChanged:Key = ${newValue}")
        //点击操作，不管什么状态，都立即返回，所以这里使用launch
        lifecycleScope.launch(Dispatchers.IO) {
            val key = preference?.key
            if (key == SYN_AUTOMATIC) {
                //自动同步
                if (mSyncSwitchState > SwitchState.CLOSE.state) {
                    // A tap while sync is on asks before closing. A tap while it is off starts the
                    // opening flow.
                    showClosedCloudDialog()
                } else {
                    switchCloudOn()
                }
            } else if (key == SYN_ALLMOBILEDATA) {
                //允许使用移动网络同步
                if (mSyncSwitchState == SwitchState.OPEN_ONLY_WIFI.state &&
                    NetworkUtils.isNetworkInvalid(BaseApplication.getAppContext())
                ) {
                    ToastManager.showShortToast(context, com.renlano.common.R.string.network_disconnect)
                    return@launch
                }
                // Toggles between the two open states. For example, OPEN_ONLY_WIFI becomes
                // OPEN_ALL and OPEN_ALL becomes OPEN_ONLY_WIFI.
                val switchState = if (mSyncSwitchState == SwitchState.OPEN_ONLY_WIFI.state) {
                    SwitchState.OPEN_ALL
                } else {
                    SwitchState.OPEN_ONLY_WIFI
                }
                val error = CloudSyncManager.getInstance().setSyncSwitch(switchState)
                if (error.isSuccess) {
                    this@SettingRecordSyncFragment.notifySwitchUi(switchState.state)
                } else {
                    DebugUtil.w(TAG, "open switch $switchState error $error")
                }
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Fetches the current switch state each time the screen becomes visible again.
        initCloudSync()
    }
}
