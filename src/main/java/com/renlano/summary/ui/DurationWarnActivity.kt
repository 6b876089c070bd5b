/*
 * Shows one warning dialog about a long recording, whose buttons and cancel action are handled by
 * listeners given the record's source. Record info arrives through a static field read in
 * onCreate, and onDestroy dismisses the dialog.
 */
package com.renlano.summary.ui

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.renlano.base.BaseActivity
import com.renlano.common.R
import com.renlano.common.utils.ViewUtils
import summary.durationwarn.DurationWarnCancelListener
import summary.durationwarn.DurationWarnClickListener
import yk.SummaryRecordInfo

class DurationWarnActivity : BaseActivity() {

    private var warnDialog: AlertDialog? = null
    /**
     * Static slot read in onCreate, and since it outlives any instance, onDestroy clears it.
     */
    companion object {
        @JvmField
        var warnInfo: SummaryRecordInfo? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source = warnInfo?.from ?: ""
        // the last argument selects the button action: 0 = generate, 1 = cancel
        val warnDialog = COUIAlertDialogBuilder(this)
            .setTitle(resources.getString(R.string.summary_warn_record_long))
            .setPositiveButton(R.string.text_generate, DurationWarnClickListener(this, source, 0))
            .setNegativeButton(R.string.cancel, DurationWarnClickListener(this, source, 1))
            .setOnCancelListener(DurationWarnCancelListener(this, source))
            .show()
        // Back press cancels and fires the cancel listener, but touches outside the dialog are
        // ignored.
        warnDialog.setCancelable(true)
        warnDialog.setCanceledOnTouchOutside(false)
        ViewUtils.updateWindowLayoutParams(warnDialog.window)
        this.warnDialog = warnDialog
    }

    override fun onDestroy() {
        super.onDestroy()
        this.warnDialog?.dismiss()
        this.warnDialog = null
        // A recreated activity, such as after a configuration change, still needs warnInfo, so it
        // is cleared only when finishing.
        if (isFinishing) {
            warnInfo = null
        }
    }
}
