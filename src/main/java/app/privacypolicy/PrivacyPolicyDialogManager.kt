/*
 * Builds and sequences a host activity's privacy-consent bottom sheets, each identified by an
 * integer step from the private enum. showDialogForType picks a step's title, body and linked
 * protocol text, builds a sheet with one of two factory methods, and passes it to showDialog.
 * showDialog records the sheet in a map keyed by step and publishes the step through
 * PrivacyPolicyBaseActivity. Button and back callbacks are action objects that receive this
 * manager; consent results go through handleAgree or handleDisagree, which write permission flags,
 * may switch cloud sync off and then notify the listener. Link spans in the protocol text call
 * back into onClickLink, which opens another step or a settings page.
 */
package app.privacypolicy

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.bridge.SettingBridge
import app.cloud.permission.CloudPermissionUtils2
import app.cloud2.CloudSync
import com.garberex.appcompat.clickablespan.COUIClickableSpan
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.statement.COUIUserStatementDialog
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.ClickUtils
import com.renlano.common.base.PrivacyPolicyBaseActivity
import com.renlano.common.db.CloudSyncRecorderDbUtil
import com.renlano.common.permission.PermissionUtils
import com.renlano.privacypolicy.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import privacy.PrivacyPolicyListener
import com.renlano.common.R as CommonR

/**
 * Open so subclasses can override onClickLink and createUserStatementDialog; every sheet is built
 * against the activity passed in, and the listener may be null, in which case results are not
 * reported.
 */
open class PrivacyPolicyDialogManager(
    internal val activity: AppCompatActivity,
    internal val callback: PrivacyPolicyListener?
) {
    // === 状态 ===
    private var currentStep: Int? = null
    private var wasShown = false
    /**
     * Written only by handleAgree; true only after agreement on step 1 or step 8.
     */
    private var isAgreed = false
    /**
     * Holds whatever dialog SettingBridge.launchBootRegPrivacy hands back, replaced on each launch
     * from onClickLink.
     */
    private var activeDialog: AlertDialog? = null

    // === 对话框管理 ===
    private val dialogs: MutableMap<Int, COUIBottomSheetDialog> = LinkedHashMap()
    private val dialogTypeQueue = mutableListOf<Int>()
    /**
     * One lazily created white view covers the screen; because the instance is reused,
     * addBackgroundView can test its parent to avoid adding it twice.
     */
    val backgroundView: View by lazy {
        View(activity).apply {
            setBackgroundColor(ContextCompat.getColor(context, com.support.appcompat.R.color.coui_color_white))
        }
    }

    // ===== 具名 Action 类 =====
    // ===== 内部类 =====
    class StatementButtonListener(
        private val onBottomClick: () -> Unit,
        private val onExitClick: () -> Unit
    ) : COUIUserStatementDialog.OnButtonClickListener {
        override fun onBottomButtonClick() { onBottomClick() }
        override fun onExitButtonClick() { onExitClick() }
    }

    /**
     * Same forwarding as StatementButtonListener, but used only by createStatementDialogWithLogo.
     */
    class SecondStatementButtonListener(
        private val onBottomClick: () -> Unit,
        private val onExitClick: () -> Unit
    ) : COUIUserStatementDialog.OnButtonClickListener {
        override fun onBottomButtonClick() { onBottomClick() }
        override fun onExitButtonClick() { onExitClick() }
    }

    // ===== 同意/拒绝处理 =====
    internal fun handleDisagree(dialogType: Int) {
        // Refusing the update notice (step 8) still marks the update handled and grants network
        // use, but clears the transcription grant, turns cloud sync off and removes the white
        // cover.
        if (dialogType == SHOW_PAGE_TYPE.TYPE_8.type) {
            PermissionUtils.setStatementUpdateStatus(activity); PermissionUtils.setNetWorkGrantedStatus(activity, true); PermissionUtils.clearConvertGrantedStatus(); closeCloudSwitchByDisagree(); removeBackgroundView()
        }
        // Failure is reported for every step, not only step 8.
        callback?.onPrivacyPolicyFail(dialogType)
    }

    internal fun handleAgree(dialogType: Int) {
        // Only steps 1 and 8 count as full agreement; agreeing on step 4, for example, leaves
        // isAgreed false, so network use is stored as not granted and the transcription grant is
        // not set.
        isAgreed = dialogType == SHOW_PAGE_TYPE.TYPE_1.type || dialogType == SHOW_PAGE_TYPE.TYPE_8.type
        Log.i(TAG, "onClickFromPrivacyPolicy onAgreeClick convert $isAgreed")
        if (isAgreed) PermissionUtils.setConvertGrantedStatus(activity)
        PermissionUtils.setNetWorkGrantedStatus(activity, isAgreed); PermissionUtils.setStatementUpdateStatus(activity); removeBackgroundView()
        // On a non-light OS, a partial agreement turns cloud sync off; otherwise cloud status is
        // stored, but only when cloud permission is enabled.
        if (!BaseUtil.isLightOS() && !isAgreed) closeCloudSwitchByDisagree() else {
            if (CloudPermissionUtils2.isEnabled()) CloudPermissionUtils2.setCloudStatus(activity)
        }
        // On Android R or later without all-files access, the next queued action is the all-files
        // dialog; otherwise it is the runtime permission request.
        if (BaseUtil.isAndroidROrLater() && !PermissionUtils.hasAllFilePermission()) PermissionUtils.setNextActionForShowAllFileDialog(activity)
        else PermissionUtils.setNextActionForRequestPermission(activity)
        callback?.onPrivacyPolicySuccess(dialogType)
    }

    /**
     * Returns at once where cloud sync is unsupported by region or switch; the IO work runs in the
     * activity's lifecycleScope, so it is cancelled with that lifecycle.
     */
    fun closeCloudSwitchByDisagree() {
        if (!CloudSync.isRegionSupportCloud() || !CloudSync.isSwitchSupported()) return
        activity.lifecycleScope.launch(Dispatchers.IO) {
            // A switch state of zero or below is taken as already off, so nothing is changed and
            // no callback is made.
            if (CloudSync.querySwitchState(false) <= 0) return@launch
            val hasBeenClosed = CloudSync.setSyncSwitch(false)
            // Only after the switch really turned off are the pending cloud permission action run
            // and the local sync records cleared.
            if (hasBeenClosed) {
                CloudPermissionUtils2.executeAction()
                CloudSyncRecorderDbUtil.clearLocalSyncStatusForLogingout(com.renlano.base.BaseApplication.getAppContext())
            }
            // 回到主线程回调关闭结果
            withContext(Dispatchers.Main) {
                // Success is reported as step 8 whichever step triggered the close, so the
                // listener may receive it after a success it has already received from
                // handleAgree.
                if (hasBeenClosed) callback?.onPrivacyPolicySuccess(SHOW_PAGE_TYPE.TYPE_8.type)
            }
        }
    }

    // ===== 核心分发 =====
    fun showDialogForType(dialogType: Int) {
        // The current step is recorded before the sheet is built, even if the type matches no
        // branch below.
        currentStep = dialogType
        when (dialogType) {
            SHOW_PAGE_TYPE.TYPE_1.type -> { // 第一次同意
                val t = activity.resources.getString(CommonR.string.welcome_use)
                // Android T and later get the _t_ variant of the body; its link to the
                // basic-service text leads, through onClickLink, to step 2.
                val c = buildLinkedText(SHOW_PAGE_TYPE.TYPE_1.type, if (BaseUtil.isAndroidTOrLater()) R.string.privacy_policy_user_notice_all_t_v2 else R.string.privacy_policy_user_notice_all_v2, R.string.privacy_policy_basic)
                val pc = buildLinkedText(SHOW_PAGE_TYPE.TYPE_1.type, CommonR.string.privacy_policy_user_notice_view_info, R.string.privacy_policy_privacy_policy)
                val bt = activity.resources.getString(CommonR.string.full_page_statement_button_text)
                val et = activity.resources.getString(CommonR.string.runtime_permission_runtime_cancel_new)
                // Passing true for showAppInfo adds the logo, app message and app name to this
                // sheet.
                showDialog(createStatementDialogWithLogo(t, c, pc, bt, et, AcceptUserNoticeAction(this), RejectPolicyAction(this), FinishActivityAction2(this), true), SHOW_PAGE_TYPE.TYPE_1.type)
            }
            SHOW_PAGE_TYPE.TYPE_2.type -> { // 基础服务
                val t = activity.resources.getString(R.string.privacy_policy_user_notice_basic_title)
                val c = activity.resources.getString(if (BaseUtil.isAndroidTOrLater()) R.string.privacy_policy_user_notice_basic_t_v3 else R.string.privacy_policy_user_notice_basic_v3)
                val pc = buildLinkedText(SHOW_PAGE_TYPE.TYPE_2.type, CommonR.string.privacy_policy_user_notice_view_info, R.string.privacy_policy_privacy_policy)
                val bt = activity.resources.getString(CommonR.string.full_page_statement_start_use)
                val et = activity.resources.getString(CommonR.string.back)
                // Exit and back both open type 1 and dismiss this sheet.
                showDialog(createStatementDialogWithLogo(t, c, pc, bt, et, AcceptBasicNoticeAction(this), ShowStepTwoAction(this), GoToStepTwoAction(this)), SHOW_PAGE_TYPE.TYPE_2.type)
            }
            SHOW_PAGE_TYPE.TYPE_3.type -> { // 拒绝
                val t = activity.resources.getString(CommonR.string.full_page_statement_deny_title)
                val c = activity.resources.getString(if (BaseUtil.isAndroidTOrLater()) R.string.privacy_policy_user_notice_basic_still_t_v2 else R.string.privacy_policy_user_notice_basic_still_v3)
                val pc = buildLinkedText(SHOW_PAGE_TYPE.TYPE_3.type, CommonR.string.privacy_policy_user_notice_view_info, R.string.privacy_policy_privacy_policy)
                // Back returns to the first sheet (type 1) rather than reporting a failure.
                showDialog(createStatementDialogWithLogo(t, c, pc, activity.resources.getString(CommonR.string.full_page_statement_start_use), activity.resources.getString(CommonR.string.runtime_permission_runtime_cancel), PrivacyAgreeClickAction(this), PrivacyHostFinishAction22(this), ShowNextPageAction(this)), SHOW_PAGE_TYPE.TYPE_3.type)
            }
            // Step 4 links to the user-info protocol text, which onClickLink opens as the
            // boot-registration privacy page rather than the record privacy page.
            SHOW_PAGE_TYPE.TYPE_4.type -> { // 轻量化
                val t = activity.resources.getString(CommonR.string.full_page_statement_statement_title)
                val c = activity.resources.getString(if (BaseUtil.isAndroidTOrLater()) R.string.privacy_policy_user_notice_for_light_t_v2 else R.string.privacy_policy_user_notice_for_light)
                val pc = buildLinkedText(SHOW_PAGE_TYPE.TYPE_4.type, CommonR.string.privacy_policy_user_notice_view_info, CommonR.string.setting_user_info_proctol_privacy)
                showDialog(createStatementDialogWithLogo(t, c, pc, activity.resources.getString(CommonR.string.full_page_statement_start_use), activity.resources.getString(CommonR.string.runtime_permission_runtime_cancel), AcceptStepFourAction(this), PrivacyHostFinishAction(this), PrivacyHostFinishAction2(this), true), SHOW_PAGE_TYPE.TYPE_4.type)
            }
            // Steps 5 to 8 use createUserStatementDialog, so back goes through the key listener
            // and the final flag controls both touch-outside and cancel.
            SHOW_PAGE_TYPE.TYPE_5.type -> { // 转写权限
                val t = activity.resources.getString(R.string.privacy_policy_convert_permission_notice_title)
                val c = activity.resources.getString(R.string.privacy_policy_convert_permission_notice_v2)
                val pc = buildLinkedText(SHOW_PAGE_TYPE.TYPE_5.type, CommonR.string.privacy_policy_user_notice_view_info, R.string.privacy_policy_privacy_policy)
                showDialog(createUserStatementDialog(t, c, pc, activity.resources.getString(CommonR.string.full_page_statement_button_text), activity.resources.getString(CommonR.string.runtime_permission_runtime_cancel_new), AgreeClickAction(this), ShowPrivacyAction(this), PrivacyPolicyRetryAction(this), true), SHOW_PAGE_TYPE.TYPE_5.type)
            }
            SHOW_PAGE_TYPE.TYPE_6.type -> { // 关键词摘要
                val t = activity.resources.getString(R.string.privacy_policy_convert_permission_notice_title)
                val c = activity.resources.getString(CommonR.string.extract_keywords_statement_content_v2)
                val pc = buildLinkedText(SHOW_PAGE_TYPE.TYPE_6.type, CommonR.string.privacy_policy_user_notice_view_info, R.string.privacy_policy_privacy_policy)
                showDialog(createUserStatementDialog(t, c, pc, activity.resources.getString(CommonR.string.full_page_statement_button_text), activity.resources.getString(CommonR.string.refuse), PolicyAgreeSuccessAction(this), PolicyAgreeAction(this), PolicyAgreeRetryAction(this), true), SHOW_PAGE_TYPE.TYPE_6.type)
            }
            SHOW_PAGE_TYPE.TYPE_7.type -> { // 关闭隐私授权
                // Regions that support cloud sync get the body variant whose text covers cloud
                // data.
                val supportCloud = CloudSync.isRegionSupportCloud()
                Log.d(TAG, "doShowDialogPermissionConvertWithdrawn, supportCloud=$supportCloud")
                val t = activity.resources.getString(R.string.privacy_policy_privacy_policy_close)
                val c = activity.resources.getString(if (supportCloud) R.string.privacy_policy_privacy_policy_close_notice_v2_with_ck_v2 else R.string.privacy_policy_privacy_policy_close_notice_v2)
                val pc = buildLinkedText(SHOW_PAGE_TYPE.TYPE_7.type, CommonR.string.privacy_policy_user_notice_view_info, R.string.privacy_policy_privacy_policy)
                // The bottom button withdraws and closes the sheet. Exit and back keep consent and
                // close it.
                showDialog(createUserStatementDialog(t, c, pc, activity.resources.getString(R.string.privacy_policy_privacy_policy_withdrawn), activity.resources.getString(R.string.privacy_policy_privacy_policy_not_withdrawn), WithdrawConfirmAction(this), ShowStepSevenAction(this), PolicyRefuseAction(this), true), SHOW_PAGE_TYPE.TYPE_7.type)
            }
            SHOW_PAGE_TYPE.TYPE_8.type -> { // 隐私更新
                val t = activity.resources.getString(R.string.user_notice_update_title)
                val c = activity.resources.getString(R.string.user_notice_update_content_for_ck_v2)
                // On a light OS the link becomes the user-info protocol text, which onClickLink
                // routes to the boot-registration page.
                val lr = if (BaseUtil.isLightOS()) CommonR.string.setting_user_info_proctol_privacy else R.string.privacy_policy_privacy_policy
                val pc = buildLinkedText(SHOW_PAGE_TYPE.TYPE_8.type, CommonR.string.privacy_policy_user_notice_view_info, lr)
                // Touch-outside and cancel are off. The bottom button agrees, the exit button
                // refuses, and back closes the host screen.
                showDialog(createUserStatementDialog(t, c, pc, activity.resources.getString(CommonR.string.full_page_statement_button_text), activity.resources.getString(CommonR.string.runtime_permission_runtime_cancel_new), ShowPageEightAction(this), ShowPageEightOtherAction(this), FinishActivityAction(this), false), SHOW_PAGE_TYPE.TYPE_8.type)
            }
        }
    }

    // ===== 链接点击 =====
    open fun onClickLink(dialogType: Int, linkText: String) {
        // Links are told apart by comparing the clicked text with resource strings, so if two
        // resources resolve to the same text the first branch wins.
        if (linkText == activity.resources.getString(R.string.privacy_policy_basic)) {
            // Step 2 is shown before the calling sheet is dismissed, so there is no gap in which
            // neither sheet is visible.
            showDialogForType(SHOW_PAGE_TYPE.TYPE_2.type); dismissDialog(dialogType)
        } else if (linkText == activity.resources.getString(R.string.privacy_policy_privacy_policy)) {
            if (BaseUtil.isLightOS()) {
                // The quick-click check stops a double tap from launching the privacy page twice.
                if (ClickUtils.isQuickClick()) return
                SettingBridge.launchBootRegPrivacy(activity) { d -> activeDialog = d }
            } else SettingBridge.launchRecordPrivacy(activity, CommonR.string.privacy_policy_settings_policy_key)
        } else if (linkText == activity.resources.getString(CommonR.string.setting_user_info_proctol_privacy)) {
            if (ClickUtils.isQuickClick()) return
            SettingBridge.launchBootRegPrivacy(activity) { d -> activeDialog = d }
        }
    }

    // ===== 对话框管理 =====
    fun showDialog(dialog: COUIBottomSheetDialog, dialogType: Int) {
        // The new sheet is shown first, then any older sheet stored under the same step is
        // dismissed and replaced; sheets of other steps remain open.
        dialog.show(); dismissDialog(dialogType); dialogs[dialogType] = dialog
        // Stored in a static field so the base activity can tell which step is on screen.
        PrivacyPolicyBaseActivity.syncPrivacyDialogShowingType = dialogType
    }

    /**
     * Does nothing for a step never shown; dismissed sheets stay in the map, so callers must check
     * isShowing rather than presence.
     */
    fun dismissDialog(dialogType: Int, needBack: Boolean = true) { dialogs[dialogType]?.dismiss(needBack) }
    fun isDialogShowing(type: Int) = dialogs[type]?.isShowing ?: false

    fun addBackgroundView() {
        // Adding a view that already has a parent throws, so the parent check makes repeated calls
        // harmless.
        if (backgroundView.parent == null) activity.addContentView(backgroundView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
    /**
     * Does nothing when the cover view is not attached.
     */
    fun removeBackgroundView() { (backgroundView.parent as? ViewGroup)?.removeView(backgroundView) }

    // ===== Dialog 创建 =====
    open fun createUserStatementDialog(
        title: String, statement: CharSequence, protocolText: CharSequence,
        buttonText: String, exitButtonText: String,
        onConfirm: () -> Unit, onExit: () -> Unit, onCancel: () -> Unit,
        touchOutsideDismissable: Boolean
    ): COUIBottomSheetDialog {
        val dialog = COUIUserStatementDialog(activity).apply {
            setTitleText(title)
            setBottomButtonText(buttonText)
            setExitButtonText(exitButtonText)
            setStatement(statement)
            setProtocolText(protocolText)
            setIsShowInMaxHeight(false)
            setOnButtonClickListener(StatementButtonListener(onConfirm, onExit))
        }
        // The same flag sets touch-outside dismissal and cancelability; for step 8 both are off.
        dialog.setCanceledOnTouchOutside(touchOutsideDismissable)
        dialog.setCancelable(touchOutsideDismissable)
        // Dragging is disabled and the drag handle hidden, so the sheet cannot be swiped away.
        dialog.behavior.setDraggable(false)
        dialog.dragableLinearLayout?.dragView?.visibility = View.INVISIBLE
        // 返回键抬起时执行取消回调
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                // Consuming the key-up event keeps the dialog's own back handling from cancelling
                // the sheet, so onCancel is the only response to back.
                onCancel()
                true
            } else {
                // Every other key, including back key-down, falls through to the dialog's normal
                // handling.
                false
            }
        }
        return dialog
    }

    /**
     * Unlike createUserStatementDialog, cancelability is left as it is and onCancel is tied to the
     * cancel listener, so any cancel, including back or touch-outside, triggers it.
     */
    fun createStatementDialogWithLogo(
        title: String, statement: CharSequence, protocolText: CharSequence,
        buttonText: String, exitButtonText: String,
        onConfirm: () -> Unit, onExit: () -> Unit, onCancel: () -> Unit,
        showAppInfo: Boolean = false
    ): COUIBottomSheetDialog {
        val dialog = COUIUserStatementDialog(activity).apply {
            setTitleText(title)
            setBottomButtonText(buttonText)
            setExitButtonText(exitButtonText)
            setStatement(statement)
            setProtocolText(protocolText)
            setOnButtonClickListener(SecondStatementButtonListener(onConfirm, onExit))
            setOnCancelListener { onCancel() }
            // Without app info the sheet is kept from opening at full height instead.
            if (showAppInfo) {
                setLogoDrawable(activity.getDrawable(CommonR.drawable.ic_user_notice))
                setAppMessage(activity.resources.getString(CommonR.string.audio_recording_playback))
                setAppName(activity.getString(CommonR.string.app_name_main))
            } else setIsShowInMaxHeight(false)
        }
        return dialog
    }

    /**
     * Formats protocolRes with the link strings as arguments, then spans each link where it first
     * appears; for example, if the text came out as "View Privacy Policy", the span would run from
     * 5 to 19.
     */
    fun buildLinkedText(dialogType: Int, protocolRes: Int, vararg linkTexts: Int): SpannableStringBuilder {
        val res = linkTexts.map { activity.resources.getString(it) }
        val protocolText = activity.resources.getString(protocolRes, *res.toTypedArray())
        val ss = SpannableStringBuilder(protocolText)
        res.forEach { linkText ->
            val targetStartIndex = protocolText.indexOf(linkText)
            // The end is computed before the check, but is used only when the link was found.
            val targetEndIndex = targetStartIndex + linkText.length
            // A link string missing from the formatted text gets no span; only its first
            // occurrence is made clickable.
            if (targetStartIndex >= 0) {
                val statusBarClickableSpan = COUIClickableSpan(activity)
                // The span passes the link text itself, which is what onClickLink compares against
                // resource strings.
                statusBarClickableSpan.setStatusBarClickListener { onClickLink(dialogType, linkText) }
                ss.setSpan(statusBarClickableSpan, targetStartIndex, targetEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return ss
    }

    companion object {
        private const val TAG = "PrivacyPolicyDialogManager"
        /**
         * True when transcription consent is stored; otherwise true only if the region and switch
         * support cloud and cloud permission is both enabled and granted.
         */
        fun isConvertGranted(context: Context): Boolean {
            if (!PermissionUtils.isStatementConvertGranted(context)) {
                if (!CloudSync.isRegionSupportCloud() || !CloudSync.isSwitchSupported() || !(CloudPermissionUtils2.isEnabled() && CloudPermissionUtils2.isCloudGranted(context))) return false
            }
            return true
        }
    }

    /**
     * The numbers 1 to 8 are the step values sent to the listener and stored as map keys and in
     * the shared showing-type field.
     */
    private enum class SHOW_PAGE_TYPE(val type: Int) {
        TYPE_1(1), TYPE_2(2), TYPE_3(3), TYPE_4(4), TYPE_5(5), TYPE_6(6), TYPE_7(7), TYPE_8(8)
    }
}
