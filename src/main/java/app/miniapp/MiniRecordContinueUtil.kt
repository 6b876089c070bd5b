/*
 * Builds explicit launch intents that carry a flow from the mini app into a full activity. Two
 * helpers target the class from BrowseFileGateway.getBrowseFileClass, one targets the class passed
 * in, and one targets RecorderRouter.getRecorderActivityClass. If a lookup returns null, the
 * method logs and returns without starting anything. The two ByContinueFlag methods first call
 * ActivityTaskUtils.clearAllTask and tag the intent through
 * AppCardUtils.addContinueRequestPermissionFlag with a string resource. The two ByExpand methods
 * skip both steps and instead open the activity on DisplayUtils.mainId through ActivityOptions.
 */
package app.miniapp

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle

import app.bridge.BrowseFileGateway
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import com.renlano.common.task.ActivityTaskUtils
import com.renlano.common.utils.AppCardUtils
import com.renlano.common.utils.DisplayUtils
import recorder2.RecorderRouter

private const val TAG = "MiniRecordContinueUtil"

object MiniRecordContinueUtil {
    fun continueGotoPrivacyPageByContinueFlag(context: Activity, continueNextAction: Int) {
        DebugUtil.i(TAG, "continueGotoPrivacyPageByContinueFlag")
        // Tasks are cleared before the class lookup, so they are cleared even when the lookup
        // below returns null and nothing is launched.
        ActivityTaskUtils.clearAllTask()
        val packageManager = BrowseFileGateway.getBrowseFileClass() ?: return
        val intent = Intent(context, packageManager).also {
            // CLEAR_TASK only takes effect together with NEW_TASK; the pair makes the target the
            // root of a fresh task.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // ACTION_MAIN with CATEGORY_LAUNCHER makes the intent match what a launcher icon would
            // send to this class.
            it.action = Intent.ACTION_MAIN
            it.addCategory(Intent.CATEGORY_LAUNCHER)
        }
        with(AppCardUtils) { intent.addContinueRequestPermissionFlag(
            context.getString(R.string.view_full_info_policy)
        ) }
        // The caller's value is passed through unchanged under NEXT_ACTION;
        // continueToRecordSettingDetailByContinueFlag writes the same key with a fixed 3.
        intent.putExtra("NEXT_ACTION", continueNextAction)
        context.startActivity(intent)
    }

    fun continueBrowseFileByExpand(
        activity: Activity,
        showNotificationSnackBar: Boolean,
        showAllFilePermissionWhenResume: Boolean
    ) {
        DebugUtil.i(TAG, "continueBrowseFileByExpand,showNotificationSnackBar=$showNotificationSnackBar")
        val browseFileClass = BrowseFileGateway.getBrowseFileClass() ?: return
        val intent = Intent(activity, browseFileClass).also {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            it.action = Intent.ACTION_MAIN
            it.addCategory(Intent.CATEGORY_LAUNCHER)
            it.putExtra("check_show_notification_permission_snack_bar", showNotificationSnackBar)
            it.putExtra("showAllFilePermissionWhenResume", showAllFilePermissionWhenResume)
        }
        // launchDisplayId opens the activity on the display whose id is DisplayUtils.mainId.
        val options = ActivityOptions.makeBasic()
        options.launchDisplayId = DisplayUtils.mainId
        activity.startActivity(intent, options.toBundle())
    }

    fun continueToRecordSettingDetailByContinueFlag(
        context: Activity,
        continueClass: Class<*>,
        permissionList: ArrayList<String>?
    ) {
        DebugUtil.i(TAG, "continueToRecordSettingDetailByContinueFlag")
        ActivityTaskUtils.clearAllTask()
        val intent = Intent(context, continueClass).also {
            it.putExtra("NEXT_ACTION", 3)
        }
        // The permission names are attached only when a list is given: a null list leaves the
        // mini_permission_key extra absent, while an empty list still adds it.
        permissionList?.let {
            val bundle = Bundle().apply {
                putStringArrayList("mini_permission_key", it)
            }
            intent.putExtras(bundle)
        }
        // Launcher action and category are added only when the target is the browse-file class; if
        // getBrowseFileClass returns null, the comparison is false and they are left out.
        if (continueClass == BrowseFileGateway.getBrowseFileClass()) {
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
        }
        // Flags are added whatever the target class, so every target starts as the root of a fresh
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        with(AppCardUtils) { intent.addContinueRequestPermissionFlag(
            context.getString(R.string.continue_set_permssion_to_main_screen)
        ) }
        context.startActivity(intent)
    }

    fun continueRecorderActivityByExpand(
        activity: Activity,
        hasActivity: Boolean,
        showNotificationSnackBar: Boolean,
        showAllFilePermissionWhenResume: Boolean
    ) {
        DebugUtil.i(TAG, "continueRecorderActivityByExpand,clearTask=$hasActivity,showNotificationSnackBar=$showNotificationSnackBar")
        val recorderActivityClass = RecorderRouter.getRecorderActivityClass() ?: return
        val intent = Intent(activity, recorderActivityClass).also {
            it.putExtra("check_show_notification_permission_snack_bar", showNotificationSnackBar)
            it.putExtra("showAllFilePermissionWhenResume", showAllFilePermissionWhenResume)
            // When hasActivity is true, CLEAR_TASK starts a fresh task. When it is false,
            // CLEAR_TOP reuses a task that already holds the recorder activity and finishes any
            // activities above it.
            if (hasActivity) {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            } else {
                it.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            or Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
            }
        }
        val options = ActivityOptions.makeBasic()
        options.launchDisplayId = DisplayUtils.mainId
        activity.startActivity(intent, options.toBundle())
    }
}
