/*
 * Builds and shows a bottom-sheet dialog reporting a saved recording, with a button that opens the
 * file browser focused on that file. showSaveFileSuccessDialog passes a content-building lambda to
 * showOtherDisplayDialog, which creates the dialog, builds the content and styles the panel on its
 * first pre-draw. It then shows the dialog. Any exception while creating or showing it makes the
 * result null, so callers must handle a missing dialog.
 */
package oplus.multimedia.soundrecorder.card.dragonFly

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.doOnPreDraw
import app.bridge.BrowseFileGateway
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.renlano.base.ext.title
import com.renlano.base.utils.ClickUtils
import com.renlano.common.utils.AppCardUtils
import com.renlano.record.R

object RecorderAppCardDialogUtils {
    @JvmStatic
    fun showSaveFileSuccessDialog(
        context: Context,
        fileName: String,
        btnViewAction: (() -> Unit)
    ): COUIBottomSheetDialog? {
        return showOtherDisplayDialog(
            context
        ) {
            // The layout is inflated with no parent, so the content has no layout params until
            // setContentView attaches it.
            val dialogView = it.layoutInflater.inflate(
                R.layout.dragon_fly_card_save_file_success_layout, null
            )
            val tvTitle = dialogView.findViewById<TextView>(R.id.tvRecordTitle)
            tvTitle.text = fileName.title()
            // A failure loading the app icon leaves appIcon null, and the info text then shows no
            // top drawable.
            val appIcon = try {
                val icon = it.context.packageManager.getApplicationIcon(it.context.applicationInfo)
                val iconSize = context.resources.getDimensionPixelSize(com.renlano.common.R.dimen.dp32)
                // setCompoundDrawablesRelative draws each drawable with its existing bounds, so
                // the icon must be sized first, here to a dp32 square.
                icon.setBounds(0, 0, iconSize, iconSize)
                icon
            } catch (e: Exception) {
                null
            }
            val tvAppInfo = dialogView.findViewById<TextView>(R.id.tvAppInfo)
            tvAppInfo.setCompoundDrawablesRelative(null, appIcon, null, null)
            val btnView = dialogView.findViewById<View>(R.id.btnView)
            // On a valid tap the caller's callback runs first, then the dialog is dismissed, then
            // the browser is opened.
            btnView.setOnClickListener { v1 ->
                if (ClickUtils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                btnViewAction.invoke()
                it.dismiss(false)
                continueMainTaskWhenPreview(context, fileName)
            }
            dialogView
        }
    }

    private fun continueMainTaskWhenPreview(context: Context, fileName: String) {
        val intent = Intent(context, BrowseFileGateway.getBrowseFileClass())
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // CLEAR_TOP reuses an existing browser activity in the task and removes the activities
        // above it. The extra carries the file name for the browser to locate.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("should_auto_find_file_name", fileName)
        with(AppCardUtils) { intent.addContinueFlag() }
        context.startActivity(intent)
    }

    /**
     * 显示其余屏幕的dialog
     */
    private fun showOtherDisplayDialog(
        context: Context,
        createDialogContentView: (dialog: COUIBottomSheetDialog) -> View
    ): COUIBottomSheetDialog? {
        val dialog = try {
            val dialog = COUIBottomSheetDialog(
                context,
                com.support.panel.R.style.DefaultBottomSheetDialog
            )
            // Force dark is turned off so the system cannot recolor the black panel tint set
            // below.
            dialog.window?.decorView?.isForceDarkAllowed = false
            dialog.setContentView(createDialogContentView.invoke(dialog))
            (dialog.findViewById<View>(com.google.android.material.R.id.coordinator))?.apply {
                // The changes wait until just before the first draw, when the view is laid out and
                // its params are in place.
                doOnPreDraw {
                    dialog.setPanelBackgroundTintColor(Color.BLACK)
                    (this.getLayoutParams() as FrameLayout.LayoutParams).apply {
                        val startMargin = context.resources.getDimensionPixelOffset(com.renlano.common.R.dimen.dp32)
                        // Only a top margin of dp32 is set; the start, end and bottom margins are
                        // set to zero.
                        this.setMargins(0, startMargin, 0, 0)
                    }.also {
                        // The panel height is set to the full height of the current window.
                        dialog.setHeight(maxHeight(context))
                        this.setLayoutParams(it)
                    }
                }
            }
            dialog.show()
            dialog
        } catch (e: Exception) {
            null
        }
        return dialog
    }

    private fun maxHeight(context: Context): Int {
        val windowManager = context.getSystemService(WindowManager::class.java)
        val windowMetrics = windowManager.currentWindowMetrics
        // The height comes from the current window bounds, which include system bar areas;
        // currentWindowMetrics needs API 30 or later.
        return windowMetrics.bounds.height()
    }
}
