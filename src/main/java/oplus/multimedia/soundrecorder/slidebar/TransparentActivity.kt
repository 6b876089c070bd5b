/*
 * Routes launches from outside entry points (card, slide-bar, mini-app, bracket-space, third-app
 * and breeno actions) to the recording, browse-file or privacy-settings pages through an invisible
 * activity. onCreate first maps the intent action to a start type held in mStartType, then
 * dealIntentBeforePermission handles every case that needs no permission and returns true once it
 * has dealt with the launch. Only when it returns false is the permission listener registered.
 * That listener runs dealIntentAfterPermission, which reads the same mStartType and the
 * needShowSnackBar flag to start the recorder service for the breeno, smallCard and slideBar
 * types.
 */
package oplus.multimedia.soundrecorder.slidebar

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import app.bridge.SettingActivityBridge
import app.bridge.SettingBridge
import app.browsefile.createBrowseFileIntent
import app.browsefile.getBrowseFileClass
import app.browsefile.hasFastPlayingFile
import app.browsefile.hasPlayBackRecord
import app.compat.CloudHelper
import app.listeners.StateFlags
import com.renlano.base.BaseApplication
import com.renlano.base.StorageManager
import com.renlano.base.ext.getStringExtraSecure
import com.renlano.base.splitwindow.bracketspace.BracketSpaceProviderAgent
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.browsefile.BrowseFile
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.permission.PermissionActivity
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.task.ActivityTaskUtils
import com.renlano.common.task.RecordRouterManager
import com.renlano.common.utils.CoroutineUtils
import oplus.multimedia.soundrecorder.BreenoStartRecordUtil
import oplus.multimedia.soundrecorder.card.small.SmallCardManager
import recorder2.RecorderActionBridge
import recorder2.RecorderRouter

/**
 * Most paths end in finishPage, so the activity lives only long enough to start another page or
 * service, show a toast or send a broadcast.
 */
class TransparentActivity : PermissionActivity() {

    /**
     * Any action not matched in parseDataFromIntent, including a null action or one that throws
     * there, leaves this default, so such launches are handled as slide-bar launches.
     */
    private var mStartType = "slideBar"

    companion object {

        private const val TAG = "TransparentActivity"

        private const val START_TYPE_FROM_MINI_APP_CONTINUE = "MINI_APP_CONTINUE"

        private const val ACTION_MINI_APP_CONTINUE = "com.renlano.MINI_APP_CONTINUE_LAUNCHER"

        /**
         * The extra under this key selects the small-card flow. METHOD_JUST_START is served before
         * permission by opening the browse page, and METHOD_START_SERVICE is served after
         * permission by starting the recorder service.
         */
        private const val SMALL_CARD_METHOD = "small_card_method"
        private const val METHOD_JUST_START = "method_just_start"
        private const val METHOD_START_SERVICE = "method_start_service"

        private const val ACTION_BREENO = "oplus.intent.action.START_RECORD_FROM_BREENO"

        private const val ACTION_SMALL_CARD = "oplus.intent.action.provider.start_transparent_from_smallcard"

        /**
         * This action string is also stored as the seedling card's start type, so the when
         * branches compare against the same constant.
         */
        private const val ACTION_SEEDLING_CARD = "oplus.intent.action.com.soundrecorder.SEEDLING_CARD"

        private const val ACTION_DRAGON_FLY = "com.renlano.dragonfly.startRecordActivity"

        private const val ACTION_THIRDAPP_START_PRIVA = "com.oplus.soundrecorder.thirdapp.record.startPrivacyPolicyActivity"

        private const val ACTION_BRACKET_SPACE = "com.oplus.soundrecorder.LAUNCH_FROM_BRACKET_SPACE"

        /**
         * startType
         */
        private const val FROM_SEEDLING_CARD_CLICK = "SEEDLING_CARD_CLICK"
        private const val PAGE_FROM_THIRD_APP_RECORD = "dragonThirdRecord"
    }

    /**
     * parseDataFromIntent must run first because every later branch reads mStartType. A non-null
     * savedInstanceState marks a recreation, which only suppresses the launch-time update.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        parseDataFromIntent()

        if (dealIntentBeforePermission(savedInstanceState != null)) {
            return
        }

        setPermissionGrantedListener(mPermissionGrantedListener)
        initiateWindowInsets()
    }

    /**
     * The layout is drawn edge to edge, and the insets listener zeroes the root padding and
     * returns CONSUMED, so no inset reaches the content views.
     */
    private fun initiateWindowInsets() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val root = findViewById<FrameLayout>(android.R.id.content)
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, _ -> applyWindowInsetsPadding(root) }
    }

    private fun applyWindowInsetsPadding(view: FrameLayout): WindowInsetsCompat {
        view.setPadding(0, 0, 0, 0)
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Refusing a permission and pressing back both finish with task removal, so nothing from this
     * launch is left in recents.
     */
    override fun doFinishActivityWhenRefusePermission() {
        finishPage(true)
    }

    override fun onBackPress(keyCode: Int) {
        finishPage(true)
    }

    /**
     * With true, finishAndRemoveTask drops the whole task. Paths that have just handed off to
     * another activity pass false and only finish this one.
     */
    private fun finishPage(removeTask: Boolean = true) {
        if (removeTask) {
            finishAndRemoveTask()
        } else {
            finish()
        }
    }

    /**
     * Two actions also log a BuryingPoint event while being mapped. An exception is only logged,
     * leaving mStartType at its current value.
     */
    private fun parseDataFromIntent() {
        try {
            mStartType = when (intent?.action) {
                ACTION_MINI_APP_CONTINUE -> START_TYPE_FROM_MINI_APP_CONTINUE
                ACTION_BREENO -> {
                    BuryingPoint.addFromBreeno()
                    "breeno"
                }
                ACTION_SMALL_CARD -> {
                    BuryingPoint.addLaunchAppSmallCard("0")
                    "smallCard"
                }
                ACTION_SEEDLING_CARD -> ACTION_SEEDLING_CARD
                ACTION_DRAGON_FLY -> "dragonFly"
                ACTION_THIRDAPP_START_PRIVA -> PAGE_FROM_THIRD_APP_RECORD
                ACTION_BRACKET_SPACE -> "bracketSpace"
                else -> return
            }
        } catch (e: Exception) {
            DebugUtil.w(TAG, "parseDataFromIntent error: $e")
        }
    }

    /**
     * Returns true when the launch is fully handled and the permission flow must not start.
     * smallCard and slideBar fall through only when their Before handler returns false, and breeno
     * and any unlisted type take the else branch. For example, a breeno launch while a recorder
     * activity exists in any task updates the launch time, hits the final check, finishes and
     * returns true, so handleStartFromBreenoAfter never runs.
     */
    private fun dealIntentBeforePermission(recreate: Boolean): Boolean {
        when (mStartType) {
            START_TYPE_FROM_MINI_APP_CONTINUE -> {
                // The activity finishes whether or not the jump is allowed. NEW_TASK with
                // CLEAR_TASK makes the browse page replace whatever the target task held.
                if (canJumpToBrowseFileFromMiniApp()) {
                    val intent = createBrowseFileIntent(this)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                }
                finishPage()
                return true
            }
            "smallCard" -> {
                updateLaunchTime(recreate)
                if (handleStartFromSmallCardBefore()) {
                    return true
                }
            }
            ACTION_SEEDLING_CARD -> {
                updateLaunchTime(recreate)
                startRecordFromSeedlingCard()
                return true
            }
            PAGE_FROM_THIRD_APP_RECORD -> {
                SettingBridge.launchRecordPrivacy(this, com.renlano.base.R.string.privacy_policy_settings_policy_key)
                finishPage(false)
                return true
            }
            "dragonFly" -> {
                updateLaunchTime(recreate)
                CloudHelper.startRecordActivity(this, null, false, false, false)
                finishPage(false)
                return true
            }
            "slideBar" -> {
                updateLaunchTime(recreate)
                if (handleStartFromSlideBarBefore()) {
                    return true
                }
            }
            "bracketSpace" -> {
                handleStartFromBracketSpace()
                return true
            }
            else -> updateLaunchTime(recreate)
        }
        // This check is reached by every start type that did not return earlier.
        val recorderActivityClass = RecorderRouter.getRecorderActivityClass()
        if (recorderActivityClass != null && with(ActivityTaskUtils) { any(recorderActivityClass) }) {
            finishPage()
            return true
        }
        return false
    }

    /**
     * If other activities sit in this task, checkJustPullStack just finishes. Otherwise a running
     * recording opens BrowseFile or the record activity, depending on interceptStartRecord. With
     * no recording, the record activity is opened with StateFlags set to not dismissed and
     * ongoing.
     */
    private fun handleStartFromBracketSpace() {
        if (checkJustPullStack()) {
            return
        }

        if (RecorderActionBridge.isAlreadyRecording()) {
            val backgroundRecordEnabled = RecordRouterManager.getInstance().interceptStartRecord("bracketSpace")
            if (backgroundRecordEnabled) {
                startActivity(Intent(this, BrowseFile::class.java))
                finishPage(false)
            } else {
                DebugUtil.i(TAG, "main process is recording only by background service")
                CloudHelper.startRecordActivity(this, null, false, false, false)
                finishPage(false)
            }
        } else {
            // 未在录音，直接启动录音
            val stateFlags = StateFlags()
            stateFlags.dismissed = false
            stateFlags.ongoing = true
            CloudHelper.startRecordActivity(this, stateFlags, false, false, true)
            finishPage(false)
        }
    }

    /**
     * While recording, the record activity is opened only if this task holds nothing but this
     * activity; otherwise the call is only logged. With no recording, BrowseFile is opened with
     * CLEAR_TOP, and the should_auto_find_file_name extra is passed on, even when absent. All
     * paths finish without removing the task.
     */
    private fun startRecordFromSeedlingCard() {
        DebugUtil.i(TAG, "startRecordFromSeedlingCard")
        if (RecorderActionBridge.isAlreadyRecording()) {
            if (ActivityTaskUtils.isTaskEmptyExceptActivity(taskId, this)) {
                CloudHelper.startRecordActivity(this, null, false, false, false)
            } else {
                DebugUtil.w(TAG, "startRecordFromSeedlingCard finishPage")
            }
        } else {
            val realFindFileNameToPlay = intent.getStringExtraSecure("should_auto_find_file_name")
            val intent = Intent(this@TransparentActivity, BrowseFile::class.java).also {
                it.putExtra("from", "seedlingCard")
                it.putExtra("should_auto_find_file_name", realFindFileNameToPlay)
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            startActivity(intent)
            RecorderActionBridge.renvoRioDismiss(FROM_SEEDLING_CARD_CLICK)
            DebugUtil.w(TAG, "startRecordFromSeedlingCard justLaunchFromSeedlingCard")
        }
        finishPage(false)
    }

    /**
     * Three gates run in order: free storage, then no recording in progress, then
     * checkModeCanRecord(true). The first two show a toast on failure. A storage check that throws
     * counts as not enough space.
     */
    private fun checkCanStartService(): Boolean {
        val isEnough = try {
            StorageManager.getInstance(this@TransparentActivity.applicationContext).checkStorageSpaceForRecordFile(false)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "checkCanStartService checkStorageSpaceForRecordFile error", e)
            false
        }
        if (!isEnough) {
            ToastManager.showShortToast(
                this@TransparentActivity.applicationContext,
                com.renlano.base.R.string.record_error_disk_full
            )
            return false
        }

        if (RecorderActionBridge.isAlreadyRecording()) {
            ToastManager.showShortToast(
                this@TransparentActivity.applicationContext,
                com.coloros.soundrecorder.R.string.record_conflict
            )
            return false
        }
        return RecorderActionBridge.checkModeCanRecord(true)
    }

    /**
     * When the breeno check passes and the main task is empty, the recorder service starts, capped
     * at 524288000 bytes (500 × 1024 × 1024). Otherwise one of two broadcasts is sent: the failure
     * one when the main task's first page is neither BrowseFile nor a settings/secondary page.
     * Every branch finishes with task removal.
     */
    private fun handleStartFromBreenoAfter() {
        if (BreenoStartRecordUtil.doCheckExceptionWhenStartRecordFromBreeno()) {
            val mainTaskId = ActivityTaskUtils.getMainTaskId()
            if (ActivityTaskUtils.isTaskEmpty(mainTaskId)) {
                DebugUtil.i(TAG, "startRecordFromBreeno")
                RecorderActionBridge.startRecorderService {
                    it.putExtra("launchFrom", "breeno")
                    it.putExtra("isFromOtherApp", false)
                    it.putExtra("record_max_file_size", 524288000L)
                    it.putExtra("record_max_duration", 0L)
                    it.putExtra("record_need_result", false)
                    // needShowSnackBar has been set by the permission listener just before this
                    // call chain.
                    it.putExtra("need_show_snackbar", needShowSnackBar)
                }
                DebugUtil.i(TAG, " startAndBindRecorderService startForeground Service")
                finishPage()
            } else {
                val browseFileClassName: String = BrowseFile::class.java.getName()
                val firstBrowseFile: Boolean = ActivityTaskUtils.isFirstTaskBrowseFileActivity(mainTaskId, browseFileClassName)
                val inSettings = ActivityTaskUtils.isSettingOrSecondaryActivity(mainTaskId)
                if (!firstBrowseFile && !inSettings) {
                    DebugUtil.d(TAG, "sendStartOtherPageFailedBroadCast")
                    BreenoStartRecordUtil.sendStartOtherPageFailedBroadCast()
                    finishPage()
                } else {
                    // 浏览页或设置页在前台时发送广播
                    BreenoStartRecordUtil.sendBrowseFrontToRecordBroadCast()
                    finishPage()
                }
            }
        } else {
            DebugUtil.d(TAG, "handleStartFromBreenoAfter, just finish")
            finishPage()
        }
    }

    /**
     * The pre-permission checks are repeated after permission is granted. The service starts only
     * if none of them handles the launch and checkCanStartService passes. The activity then
     * finishes, removing its task, whether or not the service started.
     */
    private fun handleStartFromSlideBarAfter() {
        if (handleStartFromSlideBarBefore()) {
            return
        }

        DebugUtil.i(TAG, "startRecordFromSlidBar")
        if (checkCanStartService()) {
            BuryingPoint.addRecordStartType("2")
            RecorderActionBridge.startRecorderService {
                it.putExtra("launchFrom", "slideBar")
                it.putExtra("need_show_snackbar", needShowSnackBar)
            }
        }
        finishPage()
    }

    /**
     * Returns false only when this task holds no other activity, isFromSlidBar is false and the
     * small-card, app-card and mini-app flags are all false. For example, isFromSmallCard false
     * and isFromAppCard true opens the record activity and returns true.
     */
    private fun handleStartFromSlideBarBefore(): Boolean {
        if (checkJustPullStack()) {
            return true
        }

        if (RecorderActionBridge.isFromSlidBar()) {
            finishPage()
            return true
        }

        val isCardEnable = RecorderActionBridge.isFromSmallCard()
        if (!isCardEnable) {
            val isAppCardEnable = RecorderActionBridge.isFromAppCard()
            if (!isAppCardEnable) {
                val isMiniAppEnable = RecorderActionBridge.isFromMiniApp()
                if (!isMiniAppEnable) {
                    return false
                }
            }
        }
        CloudHelper.startRecordActivity(this, null, false, false, false)
        finishPage(false)
        return true
    }

    /**
     * Only METHOD_START_SERVICE acts here. Any other value, including a missing extra, returns
     * without doing anything.
     */
    private fun handleStartFromSmallCardAfter() {
        DebugUtil.i(TAG, "startRecordFromSmallCard")
        val methodName: String? = try {
            intent.getStringExtra(SMALL_CARD_METHOD)
        } catch (e: Resources.NotFoundException) {
            DebugUtil.e(TAG, "startRecordFromSmallCard 获取SMALL_CARD_METHOD失败，" + e.message)
            null
        }
        if (methodName == METHOD_START_SERVICE) {
            if (RecorderActionBridge.isAlreadyRecording()) {
                DebugUtil.i(TAG, "其他应用正在录制中，不能启动service")
                ToastManager.showShortToast(
                    this@TransparentActivity.applicationContext,
                    com.coloros.soundrecorder.R.string.record_conflict
                )
                finishPage()
                return
            }

            if (checkCanStartService()) {
                BuryingPoint.addClickSmallCardToRecord()
                RecorderActionBridge.startRecorderService {
                    it.putExtra("launchFrom", "smallCard")
                    it.putExtra("service_auto_start_record", true)
                    it.putExtra("need_show_snackbar", needShowSnackBar)
                }
            }
            finishPage()
        }
    }

    /**
     * METHOD_JUST_START returns true both when BrowseFile is opened and when checkJustPullStack
     * has already finished the activity. Any exception is logged and yields false, so the normal
     * flow continues.
     */
    private fun handleStartFromSmallCardBefore(): Boolean {
        try {
            val method = intent.getStringExtra(SMALL_CARD_METHOD)
            if (method == METHOD_JUST_START) {
                if (!checkJustPullStack()) {
                    startActivity(Intent(this, BrowseFile::class.java).apply {
                        putExtra("from", "smallCard")
                    })
                    finishPage(false)
                    DebugUtil.d(TAG, "justLaunchFromSmallCard")
                }
                return true
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "onCreate 获取method失败" + e.message)
        }
        return false
    }

    /**
     * True when this task contains activities besides this one. The activity then finishes through
     * finishPage's default of removing the task.
     */
    private fun checkJustPullStack(): Boolean {
        if (!ActivityTaskUtils.isTaskEmptyExceptActivity(taskId, this)) {
            DebugUtil.i(TAG, "main process have activity in background")
            finishPage()
            return true
        }
        return false
    }

    /**
     * Defaults to false. It is written by the permission listener before dealIntentAfterPermission
     * runs and is forwarded as need_show_snackbar by all three service starts.
     */
    private var needShowSnackBar = false

    /**
     * Both read-audio and record-audio permission are needed to act.
     */
    private val mPermissionGrantedListener: () -> Unit = {
        DebugUtil.d(TAG, "onPermissionGranted")
        val hasAllPermission = PermissionUtils.hasReadAudioPermission() && PermissionUtils.hasRecordAudioPermission()
        if (hasAllPermission) {
            // The snackbar decision is read before it is marked as shown. Swapping these two lines
            // would always read the already-shown state.
            needShowSnackBar = PermissionUtils.isNeedShowNotificationPermissionSnackBar(this)
            PermissionUtils.setHasShowNotificationPermissionSnackBar(this)
            dealIntentAfterPermission()
        }
        if ("smallCard" == mStartType) {
            // The small-card manager is told the outcome even when permission is missing, together
            // with whether the card asked to start the service.
            SmallCardManager.onRequestPermissionCallBack(
                intent.getStringExtraSecure(SMALL_CARD_METHOD) == METHOD_START_SERVICE,
                hasAllPermission
            )
        }
    }

    /**
     * Only the breeno, smallCard and slideBar types can reach this point, because every other type
     * returns true in dealIntentBeforePermission. Any other value does nothing.
     */
    private fun dealIntentAfterPermission() {
        DebugUtil.i(TAG, "dealIntentNew mStartType: $mStartType")
        when (mStartType) {
            "breeno" -> {
                handleStartFromBreenoAfter()
            }

            "smallCard" -> {
                handleStartFromSmallCardAfter()
            }

            "slideBar" -> {
                handleStartFromSlideBarAfter()
            }
        }
    }

    /**
     * The update is handed to CoroutineUtils.doInIOThread with lifecycleScope, so onCreate does
     * not wait on the provider call.
     */
    private fun updateLaunchTime(recreate: Boolean) {
        if (recreate) { // 界面重建的情况下，不需要更新启动时间
            return
        }
        CoroutineUtils.doInIOThread(
            {
                val appContext = BaseApplication.getAppContext()
                BracketSpaceProviderAgent.updateAppLaunchTime(appContext)
            },
            lifecycleScope
        )
    }

    /**
     * Returns true if this task holds only this activity. Otherwise it returns false when a
     * settings activity is present, and true only when the browse activity has neither a playback
     * record nor a fast-playing file.
     */
    private fun canJumpToBrowseFileFromMiniApp(): Boolean {
        if (!ActivityTaskUtils.isTaskEmptyExceptActivity(taskId, this)) {
            if (ActivityTaskUtils.getActivity(taskId, SettingActivityBridge.getSettingActivityClass()) != null) {
                return false
            }
            val activity = ActivityTaskUtils.getActivity(taskId, getBrowseFileClass())
            return !activity.hasPlayBackRecord() && !activity.hasFastPlayingFile()
        }
        return true
    }

}
