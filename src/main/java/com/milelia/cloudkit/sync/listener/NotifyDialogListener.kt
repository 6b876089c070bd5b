package com.milelia.cloudkit.sync.listener

/**
 * The sync status dialog, as TipStatusManager tells it of a new sync state.
 */
interface NotifyDialogListener {

    /** The state changed while the dialog shows: it shows the new one. */
    fun notifyContent()

    /** The state no longer needs the dialog. */
    fun doDismiss()
}
