/*
 * Wraps a bottom-styled dialog builder so callers configure it through initBuilder, then show it
 * either anchored or unanchored. showDialog anchors only when following is requested and the
 * screen is not small, and both show paths update the window layout params after showing. dismiss
 * clears the builder as well, so an instance cannot show again after it.
 */
package com.renlano.common.flexible

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.renlano.base.BaseApplication
import com.renlano.base.utils.ScreenUtil
import com.renlano.common.utils.ViewUtils
import com.support.appcompat.R

class FollowCOUIAlertDialog(context: Context) {
    private var mBuilder: COUIAlertDialogBuilder? = null
    private var mDialog: AlertDialog? = null
    private var mAnchor: View? = null

    companion object {
        const val RECORDER_DIALOG_SUPPORT_FOLLOW = false
    }
    private var mSupportFollow = false

    init {
        mBuilder = COUIAlertDialogBuilder(context, R.style.COUIAlertDialog_Bottom)
    }

    fun setAnchorView(anchor: View?) {

    }

    fun dismiss() {
        mDialog?.dismiss()
        mBuilder = null
        mDialog = null
        mAnchor = null
    }

    fun initBuilder(): COUIAlertDialogBuilder? {
        mBuilder?.setCancelable(true)
        return mBuilder
    }

    /**
     * Example: followRecord true on a small screen still takes the create() branch, yet
     * isDialogSupportFollow then reports true.
     */
    fun showDialog(followRecord: Boolean) {
        mSupportFollow = followRecord
        //如果跟随录屏框，开启跟随录屏开关，即followRecord为true，且非小屏环境，则进行跟随录屏框展示
        if(!ScreenUtil.isSmallScreen(BaseApplication.getAppContext()) && followRecord) {
            mDialog = mBuilder?.create(mAnchor)
        } else {
            //不跟随时走创建不跟随的方式展示
            mDialog = mBuilder?.create()
        }
        mDialog?.show()
        ViewUtils.updateWindowLayoutParams(mDialog?.window)
    }


    fun getAlertDialog(): AlertDialog? {
        return mDialog
    }

    fun isDialogSupportFollow(): Boolean {
        return mSupportFollow
    }

    fun showDialogDisableFollow() {
        mSupportFollow = false
        mDialog = mBuilder?.show()
        ViewUtils.updateWindowLayoutParams(mDialog?.window)
    }

    /**
     * Null when no dialog has been shown yet or after dismiss.
     */
    fun isShowing(): Boolean?
    {
        return mDialog?.isShowing
    }
}
