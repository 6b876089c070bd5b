/*
 * Adds a negative button to the dialog builder by forwarding the text resource id and click
 * listener to setNegativeButton.
 */
@file:JvmName("FollowCOUIAlertDialogKt")

package com.renlano.common.flexible

import android.content.DialogInterface
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder

fun COUIAlertDialogBuilder.setFollowNegativeButton(
    supportFollow: Boolean,
    textId: Int,
    listener: DialogInterface.OnClickListener?
) {
    this.setNegativeButton(textId, listener)
}
