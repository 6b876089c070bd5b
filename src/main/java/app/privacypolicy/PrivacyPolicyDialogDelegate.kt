/*
 * Builds the bottom-sheet statement dialog for PrivacyPolicyDialogManager and routes taps on links
 * inside the statement text. createUserStatementDialog places a full-page statement view in a
 * non-draggable bottom sheet and forwards confirm, exit and back-key events to the supplied
 * lambdas; the dialog is returned without being shown. onClickLink compares the tapped link's text
 * with two resource strings, reports span index 0 or 1 to the optional listener, and leaves any
 * other text to the superclass.
 */
package app.privacypolicy

import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.statement.COUIFullPageStatement
import com.renlano.base.utils.ClickUtils
import com.renlano.common.R as CommonR
import com.renlano.privacypolicy.R
import com.support.panel.R as PanelR
import privacy.PrivacyPolicyListener

internal class PrivacyPolicyDialogDelegate(private val mContext: AppCompatActivity, private val mListener: PrivacyPolicyListener?) :
    PrivacyPolicyDialogManager(mContext, mListener) {

    /**
     * cancelable governs both touch-outside and cancel; the back key release is handled separately
     * by the key listener below.
     */
    override fun createUserStatementDialog(
        title: String,
        content: CharSequence,
        extraContent: CharSequence,
        buttonText: String,
        exitButtonText: String,
        onConfirm: () -> Unit,
        onExit: () -> Unit,
        onBack: () -> Unit,
        cancelable: Boolean
    ): COUIBottomSheetDialog {
        val dialog = COUIBottomSheetDialog(mContext, PanelR.style.DefaultBottomSheetDialog)
        dialog.setIsInTinyScreen(true, false)
        dialog.setCanceledOnTouchOutside(cancelable)
        dialog.setCancelable(cancelable)
        dialog.setIsShowInMaxHeight(true)
        dialog.behavior.setDraggable(false)
        val statement = COUIFullPageStatement(dialog.context, com.support.appcompat.R.style.Widget_COUI_COUIFullPageStatement_Tiny)
        statement.setTitleText(title)
        // LinkMovementMethod is required for clickable spans in the statement text to respond to
        // taps.
        statement.appStatement.movementMethod = LinkMovementMethod.getInstance()
        // Example: content "A" and extraContent "B" become "A\nB" in one SpannableStringBuilder,
        // which keeps the spans of both parts.
        statement.setAppStatement(SpannableStringBuilder(content).append("\n").append(extraContent))
        statement.setButtonText(buttonText)
        statement.setExitButtonText(exitButtonText)
        val confirmButton: View? = statement.confirmButton
        // Content descriptions mirror the visible button labels for accessibility; the nullable
        // types tolerate a statement that provides no button.
        confirmButton?.contentDescription = buttonText
        val exitButton: View? = statement.exitButton
        exitButton?.contentDescription = exitButtonText
        statement.setButtonListener(object : COUIFullPageStatement.OnButtonClickListener {
            override fun onBottomButtonClick() {
                onConfirm()
            }

            override fun onExitButtonClick() {
                onExit()
            }
        })
        dialog.setContentView(statement)
        // Hide the drag handle and the panel bar
        dialog.dragableLinearLayout.dragView.visibility = View.INVISIBLE
        dialog.dragableLinearLayout.panelBarView.visibility = View.INVISIBLE
        // Only the back key's release calls onBack and is consumed; the key press and every other
        // key return false and go to default handling.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                onBack()
                true
            } else {
                false
            }
        }
        return dialog
    }

    /**
     * Links are matched by their visible text, not by url, so if either resource string changes
     * its branch stops matching and the tap falls through to super.
     */
    override fun onClickLink(url: Int, userStatementText: String) {
        when (userStatementText) {
            mContext.resources.getString(R.string.privacy_policy_privacy_policy) -> {
                mListener?.onClickSpan(0)
            }

            mContext.resources.getString(CommonR.string.setting_user_info_proctol_privacy) -> {
                // Rapid repeated taps on this link are dropped; the first link has no such guard.
                if (ClickUtils.isQuickClick()) {
                    return
                }
                mListener?.onClickSpan(1)
            }

            else -> super.onClickLink(url, userStatementText)
        }
    }

}
