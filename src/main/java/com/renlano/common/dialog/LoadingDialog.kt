/*
 * Shows a rotating progress dialog for an activity and runs its progress animation in step with
 * the dialog window: the animation plays when the window attaches and pauses when it detaches.
 * Detaching also unregisters the listener and clears activity and the dialog, so show does nothing
 * afterwards and an instance serves one dialog.
 */
package com.renlano.common.dialog

import android.app.Activity
import android.view.ViewTreeObserver
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.anim.EffectiveAnimationView
import com.renlano.base.utils.DebugUtil
import com.renlano.common.utils.ViewUtils
import com.support.appcompat.R

class LoadingDialog(var activity: Activity?) : ViewTreeObserver.OnWindowAttachListener {
    companion object {
        private const val TAG = "LoadingDialog"
    }

    private var mDialog: AlertDialog? = null

    fun dismiss() {
        DebugUtil.i(TAG, "dismiss")
        mDialog?.dismiss()
    }

    override fun onWindowAttached() {
        DebugUtil.i(TAG, "onWindowAttached")
        val progress = mDialog?.window?.decorView?.findViewById<EffectiveAnimationView>(R.id.progress)
        progress?.playAnimation()
    }

    override fun onWindowDetached() {
        DebugUtil.i(TAG, "onWindowDetached")
        val decorView = mDialog?.window?.decorView
        decorView?.let {
            it.findViewById<EffectiveAnimationView>(R.id.progress).pauseAnimation()
            // Unregistered so that a later attach event cannot reach this instance after its
            // fields are cleared.
            it.viewTreeObserver?.removeOnWindowAttachListener(this)
        }
        activity = null
        mDialog = null
    }

    /**
     * 显示loading对话框
     * @param title 标题id
     */
    fun show(title: Int, cancelable: Boolean = false, canceledOnTouchOutside: Boolean = false) {
        // Without an activity no dialog is built, and mDialog stays as it was.
        activity?.let {
            val builder = COUIAlertDialogBuilder(it, R.style.COUIAlertDialog_Rotating)
                .setTitle(title)
                .setCancelable(cancelable)
            DebugUtil.i(TAG, "show")
            val alertDialog = builder.show()
            alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            addOnWindowAttachListener(alertDialog)
            ViewUtils.updateWindowLayoutParams(alertDialog.window)
            mDialog = alertDialog
        }

    }

    private fun addOnWindowAttachListener(alertDialog: AlertDialog?) {
        alertDialog?.window?.decorView?.viewTreeObserver?.addOnWindowAttachListener(this)
    }

    fun isShowing(): Boolean {
        // False before show and after the window detaches, because mDialog is then null.
        return mDialog?.isShowing ?: false
    }
}
