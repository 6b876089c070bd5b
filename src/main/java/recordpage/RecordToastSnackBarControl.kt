/*
 * Sequences the recording page's notices so they don't overlap. If the app flagged a mute state, a
 * short mute toast is shown first, and only when it hides does the control move on. It then
 * requests at most one pending snack bar per check: notification permission first, then the
 * read-images recommendation. When neither is pending, it tells the activity the snack bars are
 * finished. On Android R and later the toast's hidden callback drives this step; below R a
 * 2-second delay in the activity's lifecycleScope does. releaseMuteToast drops the toast and
 * unregisters its callback.
 */
package recordpage

import android.os.Build
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import com.renlano.record.RecorderActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * recordActivity面板 控制通知管控
 * 1.控制较为复杂的消息，以防出现消息重叠
 *
 */
class RecordToastSnackBarControl constructor(private val recorderActivity: RecorderActivity?) {

    private var toastShown = false
    private var muteToastPending = false
    /**
     * Flags read by doCheckShowNextSnack; each is cleared as soon as its snack bar is requested,
     * so it is shown once per setting.
     */
    var needShowNotificationSnack = false
    var needShowReadImageSnack = false

    private var muteToastCallback: Toast.Callback? = null

    private var muteToast: Toast? = null

    /**
     * 检查是否需要显示静音提示
     */
    fun checkNeedRecordingMuteToast() {
        // Without the mute flag no toast is shown and the snack bar chain starts at once.
        if (BaseApplication.sNeedToNormalRingMode) {
            val context = BaseApplication.getAppContext()
            val str = context.resources.getString(R.string.record_mute_tips)
            // Toast.Callback exists only from Android R (API 30), so older versions need the timed
            // fallback below.
            muteToast = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Toast.makeText(context, str, Toast.LENGTH_SHORT).also {
                    muteToastCallback = object : Toast.Callback() {
                        override fun onToastHidden() {
                            DebugUtil.d(TAG, "Toast onToastHidden")
                            onToastVisibilityChanged(false)
                        }

                        override fun onToastShown() {
                            DebugUtil.d(TAG, "Toast onToastShown")
                            onToastVisibilityChanged(true)
                        }
                    }
                    it.addCallback(muteToastCallback!!)
                }
            } else {
                Toast.makeText(context, str, Toast.LENGTH_SHORT).also {
                    // With a null activity on pre-R devices nothing follows the toast, so
                    // doCheckShowNextSnack is never reached from this path.
                    recorderActivity?.let {
                        it.lifecycleScope.launch {
                            // 2000 ms roughly matches a short toast's display time; lifecycleScope
                            // cancels this coroutine if the activity is destroyed first.
                            delay(2000L)
                            onToastVisibilityChanged(false)
                        }
                    }
                }
            }

            muteToast?.show()
        } else {
            doCheckShowNextSnack()
        }
    }

    fun releaseMuteToast() {
        // removeCallback also exists only from R; older versions registered no callback.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            muteToastCallback?.let {
                muteToast?.removeCallback(it)
            }
            muteToastCallback = null
        }
        muteToast = null
    }

    /**
     * 检查是否需要显示后续提示
     */
    private fun doCheckShowNextSnack() {
        DebugUtil.i(
            TAG,
            "doCheckShowNextSnack, needShowNotificationSnack=$needShowNotificationSnack," +
                    "needShowReadImageSnack=$needShowReadImageSnack"
        )
        // Only one branch runs per call: with both flags true, the notification snack bar is
        // requested now and the read-image one on a later call.
        if (needShowNotificationSnack) {
            recorderActivity?.showNotificationPermissionSnackBar(false)
            needShowNotificationSnack = false
        } else if (needShowReadImageSnack) {
            recorderActivity?.popViewController?.updateRecommendState()
            needShowReadImageSnack = false
        } else {
            recorderActivity?.onSnackBarsFinished()
        }
    }

    private fun onToastVisibilityChanged(shown: Boolean) {
        toastShown = shown
        if (!shown) {
            doCheckShowNextSnack()
        }
    }

    private companion object {
        const val TAG = "RecordToastSnackBarControl"
    }
}
