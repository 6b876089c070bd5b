/*
 * Shows a transparent page whose only content is a snackbar asking the user to turn on
 * notifications, and closes the page once the prompt is dismissed or the permission is present.
 * onCreate wires the outside-tap handler, colors the navigation bar and then shows the snackbar.
 * onResume rechecks the permission. The shared companion flag is set true after the snackbar is
 * shown and reset in onDestroy.
 */
package com.renlano.common.permission

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.garberex.appcompat.snackbar.COUISnackBar
import com.renlano.base.BaseActivity
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R

/**
 * 通知权限透明Activity
 * 页面上展示 SnackBar 展示“开启通知”按钮
 *
 */
class NotificationPermissionSnackBarTransparentActivity : BaseActivity() {

    /**
     * Assigned only after show(), so while it is null checkShouldDismissSnackBarAndFinish does
     * nothing.
     */
    private var mSnackBar: COUISnackBar? = null
    /**
     * Set by initListener. It must be set before showSnackBar, which anchors the snackbar to it
     * and skips showing if it is null.
     */
    private var mOutSideView: View? = null

    companion object {
        const val TAG = "NotificationPermissionTransparentActivity"

        //  通知权限提示是否在展示
        @JvmStatic
        var isNotificationSnackBarShowing = false
    }

    override fun finish() {
        super.finish()

        //  关闭页面时不展示转场动画
        overridePendingTransition(0, 0)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        checkShouldDismissSnackBarAndFinish()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0)
        setContentView(R.layout.trans_view)
        // A recreated instance is finished instead of being restored, so the prompt does not come
        // back after recreation.
        if (savedInstanceState != null) {
            finish()
        }
        initListener()


        //  设置导航栏颜色
        setNavigationBarColor()
        showSnackBar()

    }

    override fun onDestroy() {
        // Cleared only here, so the flag stays true until the page is actually destroyed, not just
        // when the snackbar hides.
        isNotificationSnackBarShowing = false

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Covers the permission being granted while this page was in the background.
        if (PermissionUtils.hasNotificationPermission()) {
            //如果有通知权限了，销毁该页面
            checkShouldDismissSnackBarAndFinish()
        }
    }


    private fun checkShouldDismissSnackBarAndFinish() {
        mSnackBar?.apply {
            // Only a visible snackbar leads to dismiss and finish. Otherwise nothing happens here.
            if (isShown) {
                dismiss()
                finish()
            }
        }

    }

    private fun initListener() {
        val rootView = findViewById<View>(R.id.convert_view_container)
        // 点击 SnackBar 外的透明区域时，关闭 SnackBar 并结束页面
        rootView.setOnClickListener {
            checkShouldDismissSnackBarAndFinish()
        }
        mOutSideView = rootView
    }


    private fun setNavigationBarColor() {
        // Callers can pass the bar color through the "color" extra.
        val color = intent.getIntExtra("color", com.renlano.base.R.color.common_background_color)
        window?.apply {
            navigationBarColor = color
        }
    }

    private fun showSnackBar() {
        if (PermissionUtils.hasNotificationPermission()) {
            DebugUtil.e(TAG, "已经有通知权限,不需要展示snackBar，finish activity")
            finish()
            return
        }
        mOutSideView?.apply {
            // The snackbar stays up for 5000 ms unless the user acts first.
            COUISnackBar.make(this, getString(R.string.permission_open_notification_v3), 5000)
                .apply {
                    val view = parent
                    if (view is ViewGroup) {
                        // 父布局不裁剪子 View，SnackBar 的阴影可以完整显示
                        view.clipChildren = false
                    }
                    // 跳转到系统应用设置，开启权限
                    setOnAction(R.string.all_file_access_dialog_positive) {
                        PermissionUtils.goToAppSettingConfigurePermissions(
                            this@NotificationPermissionSnackBarTransparentActivity,
                            arrayListOf("android.permission.POST_NOTIFICATIONS")
                        )
                        // The page finishes right after settings opens, so the permission recheck
                        // in onResume does not run for this instance.
                        this@NotificationPermissionSnackBarTransparentActivity.finish()
                    }
                    setOnStatusChangeListener(object : COUISnackBar.OnStatusChangeListener {

                        override fun onDismissed(snackBar: COUISnackBar?) {
                            // Skips a second finish() when the dismissal came from
                            // checkShouldDismissSnackBarAndFinish, which has already finished the
                            // page.
                            if (!this@NotificationPermissionSnackBarTransparentActivity.isFinishing) {
                                this@NotificationPermissionSnackBarTransparentActivity.finish()
                            }
                        }

                        override fun onShown(snackBar: COUISnackBar?) {

                        }

                    })
                    show()
                    mSnackBar = this
                }
            isNotificationSnackBarShowing = true
        }

    }


}
