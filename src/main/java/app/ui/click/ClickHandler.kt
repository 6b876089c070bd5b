/*
 * Routes clicks from many views through one listener: type selects a branch of onClick, and first
 * and second are cast to what that branch expects, so both arguments must match the type. Types 0
 * to 2 forward to other components. Types 3 to 6 open an export menu, launch a file browser, start
 * a loading button or fill a rename field. Every other type copies text to the clipboard.
 */
package app.ui.click

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import app.playback.sharetxt.ShareWithTxtFragment
import com.garberex.appcompat.button.COUILoadingButton
import com.garberex.appcompat.poplist.COUIPopupWindow
import com.garberex.appcompat.privacypolicy.PrivacyPolicySpanBuilder
import com.garberex.appcompat.searchhistory.COUISearchHistoryView
import com.garberex.appcompat.statement.COUIUserStatementDialog
import com.renlano.base.BaseApplication
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import com.renlano.common.buryingpoint.ConvertStaticsUtil
import com.renlano.playback.newconvert.convert.ConvertManagerImpl
import com.renlano.playback.newconvert.keyword.GalbeDorGroup
import com.renlano.playback.newconvert.ui.ConvertRenameBottomSheetDialog
import com.renlano.setting.about.RecordAboutActivity
import util.LogUtil

/**
 * Shared click listener: [type] picks the action, [first] and [second] carry its arguments.
 */
class ClickHandler(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val type: Int
) : View.OnClickListener {

    // Click handler for keyword tags in convert-rename dialog.
    // Note: `first` is the tag text; `second` is the ConvertRenameBottomSheetDialog instance.
    constructor(
        dialog: ConvertRenameBottomSheetDialog,
        tagText: String
    ) : this(tagText, dialog, 6)

    /**
     * Types 0 to 2 use nullable casts, so nulls reach the callee; the other branches use non-null
     * casts and throw on a null or mismatched argument.
     */
    override fun onClick(v: View?) {
        when (type) {
            0 -> PrivacyPolicySpanBuilder.a(first as String?, second as PrivacyPolicySpanBuilder?, v)
            1 -> COUISearchHistoryView.a(first as COUISearchHistoryView?, second as View.OnClickListener?, v)
            2 -> COUIUserStatementDialog.ListItemViewHolder.a(
                first as COUIUserStatementDialog.OnItemClickListener?,
                second as COUIUserStatementDialog.ListItemViewHolder?,
                v
            )
            3 -> {
                val convertManager = first as ConvertManagerImpl
                val anchorView = second as View
                // A click flagged by ClickUtils.isQuickClick() records nothing and opens nothing;
                // a null exportHelper still records the statistic but shows no menu.
                if (!ClickUtils.isQuickClick()) {
                    ConvertStaticsUtil.addShareText()
                    convertManager.exportHelper?.showExportMenu(anchorView)
                }
            }
            4 -> {
                val fileAbsPath = first as String
                val fragment = second as ShareWithTxtFragment
                DebugUtil.i("ShareWithTxtFragment", "save snackBar action click...fileAbsPath >> $fileAbsPath")
                // Nothing launches for a blank path or for a fragment with no activity; the intent
                // carries the view model's directory, not this path.
                if (!fileAbsPath.isBlank()) {
                    val activity: Context? = fragment.activity
                    if (activity != null) {
                        // A failed launch, such as no app handling this action, is logged rather
                        // than thrown.
                        try {
                            val intent = Intent("oppo.filemanager.intent.action.BROWSER_FILE")
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            intent.putExtra("CurrentDir", fragment.viewModel.currentDir)
                            activity.startActivity(intent)
                        } catch (e: Exception) {
                            DebugUtil.w("ShareWithTxtFragment", "showSnackBar error: $e")
                        }
                    }
                }
            }
            5 -> {
                val button = first as COUILoadingButton
                val chipGroup = second as GalbeDorGroup
                val buttonState = button.buttonState
                LogUtil.logWithValue("loadingStateChange loading: ", buttonState == 1, "GalbeDorGroup")
                // Only state 0 can switch to loading, and a null conditionChecker counts as a
                // failed check.
                if (buttonState == 0) {
                    if (chipGroup.conditionChecker?.check() == true) {
                        button.switchToLoadingState()
                    }
                }
            }
            6 -> {
                val dialog = second as ConvertRenameBottomSheetDialog
                val text = first as String?
                val isVisible = !dialog.isPopupShowing
                // While the dialog reports a popup showing, the tag click changes neither the text
                // nor isCustomRole.
                if (isVisible) {
                    dialog.editText?.setText(text)
                    dialog.isCustomRole = true
                }
            }
            else -> {
                // Every unlisted type lands here, so it needs these exact argument types or the
                // casts throw.
                val activity = first as RecordAboutActivity
                val popupWindow: PopupWindow = second as COUIPopupWindow
                val text = (activity.binding?.textView as TextView?)?.text
                // Failures anywhere in the copy, including the service cast, are only logged; null
                // text is copied as an empty string.
                runCatching {
                    val sequence: CharSequence = text ?: ""
                    val clipboard = activity.getSystemService("clipboard") as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, sequence))
                    ToastManager.showShortToast(BaseApplication.getAppContext(), activity.getString(R.string.copied))
                }.onFailure {
                    DebugUtil.w("RecordAboutActivity", "setTextToClipboard error " + it.message)
                }
                // Runs after the copy attempt, whether or not it succeeded.
                popupWindow.dismiss()
            }
        }
    }
}
