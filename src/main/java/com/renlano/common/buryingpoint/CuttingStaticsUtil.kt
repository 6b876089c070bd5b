/*
 * Records trim-screen user actions as statistics events. Each method sends one entry to
 * RecorderUserAction.addNewCommonUserAction, using the application context from BaseApplication,
 * the numeric group 2000708, the event id "event_trim" and a one-entry map whose key names the
 * action. Methods without a parameter always send the value "0", while those taking a value pass
 * the caller's string through unchanged. Every call passes false as the last argument, and the
 * object keeps no state, so calls may come in any order.
 */
package com.renlano.common.buryingpoint

import com.renlano.base.BaseApplication

object CuttingStaticsUtil {
    @JvmStatic
    fun addCutTrimMenuSave() {
        // The map holds a single key, so the receiver tells which trim action fired by the key
        // name rather than by a separate event id.
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(), 2000708, "event_trim", hashMapOf("trim_menu_save" to "0"), false)
    }

    @JvmStatic
    fun addCutTrimDialogSaveCancel(value: String) {
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(), 2000708, "event_trim", hashMapOf("trim_dialog_save_cancel" to value), false)
    }

    @JvmStatic
    fun addCutTrimSave(value: String) {
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(), 2000708, "event_trim", hashMapOf("trim_save" to value), false)
    }

    @JvmStatic
    fun addActionSaveClipNameEdit() {
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(), 2000708, "event_trim", hashMapOf("trim_edit_name" to "0"), false)
    }

    @JvmStatic
    fun doCutStart() {
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(), 2000708, "event_trim", hashMapOf("trim_set_start" to "0"), false)
    }

    @JvmStatic
    fun doCutEnd() {
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(), 2000708, "event_trim", hashMapOf("trim_set_end" to "0"), false)
    }

    @JvmStatic
    fun addCutTrimCancle(value: String) {
        // The key is sent exactly as spelled, "trim_cancle", with the caller's value unchanged; a
        // caller passing "1" produces {trim_cancle=1}.
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(), 2000708, "event_trim", hashMapOf("trim_cancle" to value), false)
    }

    @JvmStatic
    fun addCutTrimPlayPause(value: String) {
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(), 2000708, "event_trim", hashMapOf("trim_play_pause" to value), false)
    }

    @JvmStatic
    fun addTrimDelete() {
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(), 2000708, "event_trim", hashMapOf("trim_delete" to "0"), false)
    }

    @JvmStatic
    fun addTrimDragWave() {
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(), 2000708, "event_trim", hashMapOf("trim_drag_wave" to "0"), false)
    }

    @JvmStatic
    fun addTrimDragPreview() {
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(), 2000708, "event_trim", hashMapOf("trim_drag_preview" to "0"), false)
    }

    @JvmStatic
    fun addTrimExtract() {
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(), 2000708, "event_trim", hashMapOf("trim_extract" to "0"), false)
    }

    @JvmStatic
    fun addPlayMoreTrim() {
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(), 2000708, "event_trim", hashMapOf("play_more_trim" to "0"), false)
    }
}
