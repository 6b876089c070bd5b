/*
 * Turns user actions in recording, playback, cards, notifications and dialogs into statistics
 * events. Each public method builds a fresh string map, usually with a single key. It passes that
 * map with a pair of ids to addCommonUserAction or addNewCommonUserAction, inherited from
 * RecorderUserAction, and hands the final Boolean on unchanged. Many methods share one id pair and
 * differ only in the map key, so the key is what tells those events apart. Methods that report a
 * record mode first ask RecordModeUtil whether multiple record modes are supported, and most then
 * send "-1" when they are not.
 */
package com.renlano.common.buryingpoint

import android.content.Context

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.common.utils.FoldStateLiveData
import com.renlano.common.utils.RecordModeUtil

object BuryingPoint : RecorderUserAction() {

    /**
     * Log tag passed to DebugUtil.i after some events are handed on, so those log lines are
     * written only once the parent call has returned.
     */
    private val TAG = "BuryingPoint"
    /**
     * Read once when the object is first initialised, so BaseApplication.getAppContext() must
     * already return a usable context by then; methods using this field share that instance, while
     * others call getAppContext() again on every event.
     */
    private val context = BaseApplication.getAppContext()

    /**
     * Sends three keys in one event; the duration is written with Long.toString, so 1500L becomes
     * "1500" with no unit conversion, and true is passed in the last argument.
     */
    @JvmStatic
    fun addPlayFromAndDuration(from: String, recordMode: String, duration: Long) {
        val eventData = hashMapOf<String, String>()
        eventData["from"] = from
        eventData["duration"] = duration.toString()
        eventData["recordMode"] = recordMode
        addCommonUserAction(context, 2000701, 200070007, eventData, true)
    }

    /**
     * Collapses the tab index to two values: mode 0 gives "0" and any other Int, including -1 or
     * 5, gives "1"; the id pair is the same as addPlayFromAndDuration, with a different key.
     */
    @JvmStatic
    fun addPlaySwitchTab(mode: Int) {
        val eventData = hashMapOf<String, String>()
        eventData["play_switch_tab"] = if (mode == 0) "0" else "1"
        addCommonUserAction(BaseApplication.getAppContext(), 2000701, 200070007, eventData, false)
    }

    /**
     * The caller's value is stored as is under launch_app_small_card; no check is made, so an
     * empty string is sent unchanged.
     */
    @JvmStatic
    fun addLaunchAppSmallCard(value: String) {
        val eventData = hashMapOf<String, String>()
        eventData["launch_app_small_card"] = value
        addCommonUserAction(
            BaseApplication.getAppContext(), 2000701,
            200070008, eventData, false
        )
    }


    /**
     * Always sends "0", as every argument-free method here does; its id pair is shared with
     * addLaunchAppSmallCard and only the key separates the two.
     */
    @JvmStatic
    fun addThroughCallRecording() {
        val eventData = hashMapOf<String, String>()
        eventData["through_call_recording"] = "0"
        addCommonUserAction(
            BaseApplication.getAppContext(), 2000701,
            200070008, eventData, false
        )
    }


    /**
     * Uses the new form with both ids given as strings, so addNewCommonUserAction accepts the
     * first id either as an Int or as a String.
     */
    @JvmStatic
    fun addPlaySetting() {
        val eventData = hashMapOf<String, String>()
        eventData["play_setting"] = "0"
        addNewCommonUserAction(BaseApplication.getAppContext(), "action_play_setting", "event_play_setting", eventData, false)
    }

    /**
     * This method and the play-more methods that follow, except addRestoreAll, all send 2000707
     * with event_play_more, so changing one of their keys changes which action the event counts
     * as.
     */
    @JvmStatic
    fun addEnterSettingOpen() {
        val eventData = hashMapOf<String, String>()
        eventData["enter_setting_open"] = "0"
        addNewCommonUserAction(BaseApplication.getAppContext(), 2000707, "event_play_more", eventData, false)
    }

    /**
     * Shares action_play_setting with addPlaySetting but reports under its own event_restore_all.
     */
    @JvmStatic
    fun addRestoreAll() {
        val eventData = hashMapOf<String, String>()
        eventData["restore_all"] = "0"
        addNewCommonUserAction(BaseApplication.getAppContext(), "action_play_setting", "event_restore_all", eventData, false)
    }


    @JvmStatic
    fun addActionForPlaybackRename() {
        val eventData = hashMapOf<String, String>()
        eventData["play_more_rename"] = "0"
        addNewCommonUserAction(BaseApplication.getAppContext(), 2000707, "event_play_more", eventData, false)
    }

    @JvmStatic
    fun addActionForPlaybackRenameSuccess() {
        val eventData = hashMapOf<String, String>()
        eventData["play_more_rename_success"] = "0"
        addNewCommonUserAction(BaseApplication.getAppContext(), 2000707, "event_play_more", eventData, false)
    }

    /**
     * Unlike its neighbours, the reported value comes from the caller rather than being fixed at
     * "0".
     */
    @JvmStatic
    fun addActionForRenameBtnClick(value: String) {
        val eventData = hashMapOf<String, String>()
        eventData["play_more_rename_btn_click"] = value
        addNewCommonUserAction(BaseApplication.getAppContext(), 2000707, "event_play_more", eventData, false)
    }

    @JvmStatic
    fun addClickMoreEdit() {
        val eventData = hashMapOf<String, String>()
        eventData["play_more_edit"] = "0"
        addNewCommonUserAction(BaseApplication.getAppContext(), 2000707, "event_play_more", eventData, false)
    }

    @JvmStatic
    fun addClickMoreShare() {
        val eventData = hashMapOf<String, String>()
        eventData["play_more_share"] = "0"
        addNewCommonUserAction(BaseApplication.getAppContext(), 2000707, "event_play_more", eventData, false)
    }

    @JvmStatic
    fun addClickMoreSetting() {
        val eventData = hashMapOf<String, String>()
        eventData["play_more_setting"] = "0"
        addNewCommonUserAction(BaseApplication.getAppContext(), 2000707, "event_play_more", eventData, false)
    }
    @JvmStatic
    fun addPlayMoreDeleteSuccess() {
        val eventData = hashMapOf<String, String>()
        eventData["play_more_delete_success"] = "0"
        addNewCommonUserAction(BaseApplication.getAppContext(), 2000707, "event_play_more", eventData, false)
    }
    /**
     * The caller's string goes straight into play_more_share_record_txt under the same ids as the
     * other play-more events.
     */
    @JvmStatic
    fun addSelectMoreRecordToShare(toShare: String) {
        val eventData = hashMapOf<String, String>()
        eventData["play_more_share_record_txt"] = toShare
        addNewCommonUserAction(BaseApplication.getAppContext(), 2000707, "event_play_more", eventData, false)
    }

    /**
     * Fast forward and fast back share 20007012 but use separate second ids, 200070019 and
     * 200070020, as well as separate keys.
     */
    @JvmStatic
    fun addFastForward() {
        val eventData = hashMapOf<String, String>()
        eventData["fast_forward"] = "0"
        addCommonUserAction(
            BaseApplication.getAppContext(), 20007012,
            200070019, eventData, false
        )
    }

    @JvmStatic
    fun addFastBack() {
        val eventData = hashMapOf<String, String>()
        eventData["fast_back"] = "0"
        addCommonUserAction(
            BaseApplication.getAppContext(), 20007012,
            200070020, eventData, false
        )
    }

    /**
     * Playback-side mark events use 200070010 with 2000702. The same pair is also sent by
     * addMarkAdd, addPlayMarkListButton, draviRiaOnClickNumber and the playingAddPicture methods,
     * so only the key tells them apart.
     */
    @JvmStatic
    fun addClickPlayTextMark() {
        val eventData = hashMapOf<String, String>()
        eventData["click_play_text_mark"] = "0"
        addCommonUserAction(
            BaseApplication.getAppContext(), 2000702,
            200070010, eventData, false
        )
    }

    /**
     * The recording text mark events from here through addClickRecordTextMarkInMiniCard, plus the
     * recordingAddPicture methods, share 2000702 with 200070009 and differ only by key.
     */
    @JvmStatic
    fun addClickRecordTextMark() {
        val eventData = hashMapOf<String, String>()
        eventData["click_record_text_mark"] = "0"
        addCommonUserAction(
            BaseApplication.getAppContext(), 2000702,
            200070009, eventData, false
        )
    }


    @JvmStatic
    fun addClickRecordTextMarkInSmallCard() {
        val eventData = hashMapOf<String, String>()
        eventData["click_record_text_mark_in_small_card"] = "0"
        addCommonUserAction(
            BaseApplication.getAppContext(), 2000702,
            200070009, eventData, false
        )
    }

    @JvmStatic
    fun addClickRecordTextMarkInMiniCard() {
        val eventData = hashMapOf<String, String>()
        eventData["click_record_text_mark_in_mini_card"] = "0"
        addCommonUserAction(
            BaseApplication.getAppContext(), 2000702,
            200070009, eventData, false
        )
    }



    /**
     * The value goes under the generic key from, the same key addPlayFromAndDuration uses, but
     * with its own ids 2000703 and 200070005.
     */
    @JvmStatic
    fun addClickSetRingtone(value: String) {
        val eventData = hashMapOf<String, String>()
        eventData["from"] = value
        addCommonUserAction(
            BaseApplication.getAppContext(), 2000703,
            200070005, eventData, false
        )
    }

    /**
     * Uses the same ids as addClickContentSearch and addClickCancelContentSearch; of the three,
     * only this one carries a caller-supplied value instead of "0".
     */
    @JvmStatic
    fun addContentSearchPosChange(value: String) {
        val eventData = hashMapOf<String, String>()
        eventData["content_search_pos_change"] = value
        addNewCommonUserAction(
            BaseApplication.getAppContext(), 20007010,
            "convert_search", eventData, false
        )
    }

    /**
     * Pairs the Int 2000701, used by several common-form events, with its own string id
     * event_record_group_panel.
     */
    @JvmStatic
    fun addClickRecordGroupPanel(value: String) {
        val eventData = hashMapOf<String, String>()
        eventData["click_record_group_panel"] = value
        addNewCommonUserAction(
            BaseApplication.getAppContext(), 2000701,
            "event_record_group_panel", eventData, false
        )
    }

    /**
     * When RecordModeUtil reports no support for multiple record modes, the caller's mode is
     * ignored and "-1" is sent, so mode "2" becomes "-1" on such a device; the log line follows
     * the event call.
     */
    @JvmStatic
    fun addRecordDelete(mode: String) {
        val eventData = hashMapOf<String, String>()
        eventData["recordmode"] = if (RecordModeUtil.isSupportMultiRecordMode(context)) {
            mode
        } else {
            "-1"
        }
        addCommonUserAction(
            context, 2000704,
            200070011, eventData, false
        )
        DebugUtil.i(TAG, "addRecordDelete")
    }

    /**
     * Differs from addRecordDelete only in the second id, 200070012; both overloads of
     * addRecordMode log the same text.
     */
    @JvmStatic
    fun addRecordMode(mode: String) {
        val eventData = hashMapOf<String, String>()
        eventData["recordmode"] = if (RecordModeUtil.isSupportMultiRecordMode(context)) {
            mode
        } else {
            "-1"
        }
        addCommonUserAction(
            context, 2000704,
            200070012, eventData, false
        )
        DebugUtil.i(TAG, "addRecordMode")
    }

    /**
     * Same as the single-argument overload but also adds isEdited with the caller's string, so
     * this event carries two keys under the same ids.
     */
    @JvmStatic
    fun addRecordMode(mode: String, nameEdited: String) {
        val eventData = hashMapOf<String, String>()
        eventData["recordmode"] = if (RecordModeUtil.isSupportMultiRecordMode(context)) {
            mode
        } else {
            "-1"
        }
        eventData["isEdited"] = nameEdited
        addCommonUserAction(
            context, 2000704,
            200070012, eventData, false
        )
        DebugUtil.i(TAG, "addRecordMode")
    }

    /**
     * Converts the Int mode with toString only when multiple modes are supported, so mode 1 is
     * sent as "1" there and as "-1" elsewhere; addMarkRename differs only in its second id,
     * 200070013.
     */
    @JvmStatic
    fun addMarkDelete(mode: Int) {
        val eventData = hashMapOf<String, String>()
        eventData["recordmode"] = if (RecordModeUtil.isSupportMultiRecordMode(BaseApplication.getAppContext())) {
            mode.toString()
        } else {
            "-1"
        }
        addCommonUserAction(
            BaseApplication.getAppContext(),
            2000702,
            200070015,
            eventData,
            false
        )
    }

    @JvmStatic
    fun addMarkRename(mode: Int) {
        val eventData = hashMapOf<String, String>()
        eventData["recordmode"] = if (RecordModeUtil.isSupportMultiRecordMode(BaseApplication.getAppContext())) {
            mode.toString()
        } else {
            "-1"
        }
        addCommonUserAction(
            BaseApplication.getAppContext(),
            2000702,
            200070013,
            eventData,
            false
        )
    }


    /**
     * Passes true in the last argument, as does addRecordPlayDeviceBrowse, which sends to the same
     * ids 20007014 and 200070023 under a different key.
     */
    @JvmStatic
    fun addRecordPlayDevice(value: String) {
        val eventData = hashMapOf<String, String>()
        eventData["record_play_device"] = value
        addCommonUserAction(
            context, 20007014,
            200070023, eventData, true
        )
        DebugUtil.i(TAG, "addRecordPlayDevice")
    }

    /**
     * Unlike the other record-mode methods, this sends nothing and writes no log when multiple
     * record modes are unsupported, instead of sending "-1"; the string template turns type 0 into
     * "0".
     */
    @JvmStatic
    fun addRecordType(type: Int) {
        if (RecordModeUtil.isSupportMultiRecordMode(context)) {
            val eventData = hashMapOf<String, String>()
            eventData["record_type"] = "${type}"
            addNewCommonUserAction(context, 2000706, "event_record_type", eventData, false)
            DebugUtil.i(TAG, "addRecordType")
        }
    }

    /**
     * The Long duration is written as its decimal digits with no unit conversion, so 0 gives "0"
     * and a negative value keeps its minus sign.
     */
    @JvmStatic
    fun addRecordDuration(duration: Long) {
        val eventData = hashMapOf<String, String>()
        eventData["record_duration"] = duration.toString()
        addNewCommonUserAction(
            context, 2000705,
            "event_record_duration", eventData, false
        )
        DebugUtil.i(TAG, "addRecordDuration")
    }

    /**
     * Sends the caller's recordFrom string under start_type and passes true in the last argument.
     */
    @JvmStatic
    fun addRecordStartType(recordFrom: String) {
        val eventData = hashMapOf<String, String>()
        eventData["start_type"] = recordFrom
        addNewCommonUserAction(
            context, 20007015,
            "event_start_record", eventData, true
        )
    }


    /**
     * Shares action_play_setting with addPlaySetting and addRestoreAll, and is the only one of
     * those three that passes true.
     */
    @JvmStatic
    fun addSkipMuteSwitch(switchState: String) {
        val eventData = hashMapOf<String, String>()
        eventData["skip_mute"] = switchState
        addNewCommonUserAction(
            context, "action_play_setting", "event_skip_mute", eventData, true
        )
    }

    /**
     * The play state string is forwarded unchanged to event_record_play_pause with 20007017 and
     * true in the last argument.
     */
    @JvmStatic
    fun addRecordPlayState(playState: String) {
        val eventData = hashMapOf<String, String>()
        eventData["play_status"] = playState
        addNewCommonUserAction(
            context, 20007017,
            "event_record_play_pause", eventData, true
        )
    }

    @JvmStatic
    fun addRecordPlayDeviceBrowse(value: String) {
        val eventData = hashMapOf<String, String>()
        eventData["record_play_device_browse"] = value
        addCommonUserAction(
            context,
            20007014,
            200070023,
            eventData,
            true
        )
        DebugUtil.i(TAG, "addRecordPlayDeviceBrowse")
    }

    /**
     * Writes the caller's switchState under the key switch, with ids 20007016 and
     * event_sync_switch.
     */
    @JvmStatic
    fun addSyncSwitch(switchState: String) {
        val eventData = hashMapOf<String, String>()
        eventData["switch"] = switchState
        addNewCommonUserAction(
            context, 20007016,
            "event_sync_switch", eventData, true
        )
    }

    /**
     * The search string is sent unchanged, with no trimming or length limit applied here, and both
     * ids are strings.
     */
    @JvmStatic
    fun addSearch(search: String) {
        val eventData = hashMapOf<String, String>()
        eventData["search"] = search
        addNewCommonUserAction(
            context, "action_search_records",
            "event_search_records", eventData, true
        )
    }

    @JvmStatic
    fun addFromBreeno() {
        val eventData = hashMapOf<String, String>()
        eventData["from_breeno"] = "0"
        addCommonUserAction(
            BaseApplication.getAppContext(), 20007013,
            200070021, eventData, false
        )
    }


    /**
     * Reports the mode under key mode rather than recordmode, with the same "-1" fallback when
     * multiple record modes are unsupported, on the shared 2000702 and 200070010 pair.
     */
    @JvmStatic
    fun addMarkAdd(mode: Int) {
        val eventData = hashMapOf<String, String>()
        if(RecordModeUtil.isSupportMultiRecordMode(BaseApplication.getAppContext())){
            eventData["mode"] = mode.toString()
        }else{
            eventData["mode"] = "-1"
        }

        addCommonUserAction(
            BaseApplication.getAppContext(),
            2000702,
            200070010,
            eventData,
            false
        )
    }

    /**
     * Uses the new form with 2000702, the same first id as the mark events sent through
     * addCommonUserAction.
     */
    @JvmStatic
    fun addMarkWhenUnplay() {
        val eventData = hashMapOf<String, String>()
        eventData["mark_unplay"] = "0"
        addNewCommonUserAction(
            BaseApplication.getAppContext(), 2000702,
            "event_mark_unplay", eventData, false
        )
    }

    /**
     * This method and the three card variants below share 20007013 with event_start_record_audio;
     * the key names where the click came from, and the caller supplies the state string.
     */
    @JvmStatic
    fun addClickRecordState(value: String) {
        val eventData = hashMapOf<String, String>()
        eventData["click_record_state"] = value
        addNewCommonUserAction(
            BaseApplication.getAppContext(),
            20007013,
            "event_start_record_audio",
            eventData,
            false
        )
    }

    @JvmStatic
    fun addClickRecordStateInSmallCard(recordStatus: String) {
        val eventData = hashMapOf<String, String>()
        eventData["click_record_state_in_small_card"] = recordStatus
        addNewCommonUserAction(
            BaseApplication.getAppContext(),
            20007013,
            "event_start_record_audio",
            eventData,
            false
        )
    }

    @JvmStatic
    fun addClickRecordStateInMiniCard(recordStatus: String) {
        val eventData = hashMapOf<String, String>()
        eventData["click_record_state_in_mini_card"] = recordStatus
        addNewCommonUserAction(
            BaseApplication.getAppContext(),
            20007013,
            "event_start_record_audio",
            eventData,
            false
        )
    }

    @JvmStatic
    fun addClickRecordStateInDragonFlyCard(recordStatus: String) {
        val eventData = hashMapOf<String, String>()
        eventData["click_record_state_in_dragonfly_card"] = recordStatus
        addNewCommonUserAction(
            BaseApplication.getAppContext(),
            20007013,
            "event_start_record_audio",
            eventData,
            false
        )
    }

    /**
     * Cancel, save and mini cancel all send 2000704 with 200070022, the same first id as the
     * record delete and record mode events, and are told apart only by key.
     */
    @JvmStatic
    fun addClickCancelRecord(recording: String) {
        val eventData = hashMapOf<String, String>()
        eventData["click_cancel_record"] = recording
        addCommonUserAction(
            BaseApplication.getAppContext(),
            2000704,
            200070022,
            eventData,
            false
        )
    }

    @JvmStatic
    fun addClickSaveRecord(recording: String) {
        val eventData = hashMapOf<String, String>()
        eventData["click_save_record"] = recording
        addCommonUserAction(
            BaseApplication.getAppContext(),
            2000704,
            200070022,
            eventData,
            false
        )
    }

    @JvmStatic
    fun addActionMiniCancelRecord(value: String) {
        val eventData = hashMapOf<String, String>()
        eventData["mini_cancel_record"] = value
        addCommonUserAction(
            BaseApplication.getAppContext(),
            2000704,
            200070022,
            eventData,
            false
        )
    }

    /**
     * Shares 20007013 with addClickRecordState and addClickBtnForLook but has its own string id.
     */
    @JvmStatic
    fun addClickSmallCardToRecord() {
        val eventData = hashMapOf<String, String>()
        eventData["click_small_card_start_record"] = "0"
        addNewCommonUserAction(
            BaseApplication.getAppContext(), 20007013,
            "event_small_card_start_record", eventData, false
        )
    }

    @JvmStatic
    fun addClickBtnForLook() {
        val eventData = hashMapOf<String, String>()
        eventData["click_mini_card_look"] = "0"
        addNewCommonUserAction(
            BaseApplication.getAppContext(), 20007013,
            "event_mini_app_click_look", eventData, false
        )
    }

    /**
     * Builds exactly one key: isAddFlag picks notification_mark_lock or notification_mark_unlock.
     * The value is "1" or "2" for mode 3 and "3" or "4" for any other mode, taking the higher of
     * each pair when isDragonFlyModeClose is true. For example, mode 3 with isAddFlag true and
     * isDragonFlyModeClose true sends notification_mark_lock="2" with id 200070024.
     */
    @JvmStatic
    fun addMarkBtnClickFromNotification(isAddFlag: Boolean, mode: Int) {
        // True only when FeatureOption.isHasSupportDragonfly() and
        // FoldStateLiveData.hasFoldingClose() both return true; if either is false, the lower
        // value of the pair is used.
        val isDragonFlyModeClose = FeatureOption.isHasSupportDragonfly() && FoldStateLiveData.hasFoldingClose()
        val eventData = hashMapOf<String, String>()
        if (mode == 3) {
            if (isDragonFlyModeClose) {
                if (isAddFlag) {
                    eventData["notification_mark_lock"] = "2"
                } else {
                    eventData["notification_mark_unlock"] = "2"
                }
            } else {
                if (isAddFlag) {
                    eventData["notification_mark_lock"] = "1"
                } else {
                    eventData["notification_mark_unlock"] = "1"
                }
            }
        } else {
            if (isDragonFlyModeClose) {
                if (isAddFlag) {
                    eventData["notification_mark_lock"] = "4"
                } else {
                    eventData["notification_mark_unlock"] = "4"
                }
            } else {
                if (isAddFlag) {
                    eventData["notification_mark_lock"] = "3"
                } else {
                    eventData["notification_mark_unlock"] = "3"
                }
            }
        }
        // The event id follows isAddFlag alone, matching the lock key to 200070024 and the unlock
        // key to 200070027, so changing one branch without the other would split them.
        val eventID = if (isAddFlag) {
            200070024
        } else {
            200070027
        }
        addCommonUserAction(
            BaseApplication.getAppContext(), 20007019,
            eventID, eventData, false
        )
    }

    /**
     * Splits the work into a map builder and an id picker that read the same two flags, so their
     * branch orders must stay aligned; for example, playing while background recording gives
     * notification_pause_lock and id 200070026.
     */
    @JvmStatic
    fun addPlayBtnClickFromNotification(isCurrentPlaying: Boolean, isBgRecording: Boolean, mode: Int) {
        val isDragonFlyModeClose = FeatureOption.isHasSupportDragonfly() && FoldStateLiveData.hasFoldingClose()
        val eventData = playBtnClickFromNotification(
            isCurrentPlaying,
            isBgRecording,
            mode,
            isDragonFlyModeClose
        )
        val eventID = getPlayBtnClickFromNotificationEventId(isCurrentPlaying, isBgRecording)
        addCommonUserAction(
            BaseApplication.getAppContext(), 20007019,
            eventID, eventData, false
        )
    }

    /**
     * Each call yields one entry, and the first matching case picks the key: playing with
     * background recording gives pause_lock, playing alone play_lock, recording alone
     * pause_unlock, and neither play_unlock. The value follows the scheme of
     * addMarkBtnClickFromNotification, so mode 0, not closed, not playing and not recording gives
     * notification_play_unlock="3".
     */
    private fun playBtnClickFromNotification(
        isCurrentPlaying: Boolean,
        isBgRecording: Boolean,
        mode: Int,
        isDragonFlyModeClose: Boolean
    ): HashMap<String, String> {
        val eventData = hashMapOf<String, String>()
        if (mode == 3) {
            if (isDragonFlyModeClose) {
                if (isCurrentPlaying && isBgRecording) {
                    eventData["notification_pause_lock"] = "2"
                } else if (isCurrentPlaying) {
                    eventData["notification_play_lock"] = "2"
                } else if (isBgRecording) {
                    eventData["notification_pause_unlock"] = "2"
                } else {
                    eventData["notification_play_unlock"] = "2"
                }
            } else {
                if (isCurrentPlaying && isBgRecording) {
                    eventData["notification_pause_lock"] = "1"
                } else if (isCurrentPlaying) {
                    eventData["notification_play_lock"] = "1"
                } else if (isBgRecording) {
                    eventData["notification_pause_unlock"] = "1"
                } else {
                    eventData["notification_play_unlock"] = "1"
                }
            }
        } else {
            if (isDragonFlyModeClose) {
                if (isCurrentPlaying && isBgRecording) {
                    eventData["notification_pause_lock"] = "4"
                } else if (isCurrentPlaying) {
                    eventData["notification_play_lock"] = "4"
                } else if (isBgRecording) {
                    eventData["notification_pause_unlock"] = "4"
                } else {
                    eventData["notification_play_unlock"] = "4"
                }
            } else {
                if (isCurrentPlaying && isBgRecording) {
                    eventData["notification_pause_lock"] = "3"
                } else if (isCurrentPlaying) {
                    eventData["notification_play_lock"] = "3"
                } else if (isBgRecording) {
                    eventData["notification_pause_unlock"] = "3"
                } else {
                    eventData["notification_play_unlock"] = "3"
                }
            }
        }
        return eventData
    }

    /**
     * Maps the same two flags to four ids: playing with recording gives 200070026, playing alone
     * 200070025, recording alone 200070029, and neither 200070028, each matching the key chosen in
     * playBtnClickFromNotification.
     */
    private fun getPlayBtnClickFromNotificationEventId(isCurrentPlaying: Boolean, isBgRecording: Boolean): Int {
        return if (isCurrentPlaying) {
            if (isBgRecording) {
                200070026
            } else {
                200070025
            }
        } else {
            if (isBgRecording) {
                200070029
            } else {
                200070028
            }
        }
    }


    /**
     * Reorders the speed index before sending: 0 becomes "3", 1 becomes "0", 2 becomes "1", and
     * every other Int, including 3 or -1, becomes "2".
     */
    @JvmStatic
    fun addMultipleSpeed(speed: Int) {
        val eventData = hashMapOf<String, String>()
        val value = when (speed) {
            0 -> "3"
            1 -> "0"
            2 -> "1"
            else -> "2"
        }
        eventData["speed"] = value
        addNewCommonUserAction(
            context, "action_double_speed",
            "event_double_speed", eventData, true
        )
    }

    /**
     * The map allows null values: when multiple record modes are supported and mode is null,
     * recordmode is stored as null rather than "-1", and that map is passed on as is.
     */
    @JvmStatic
    fun seekToMarkTagWhenPlayback(mode: Int?) {
        val eventData = hashMapOf<String, String?>()
        eventData["recordmode"] = if (RecordModeUtil.isSupportMultiRecordMode(context)) {
            mode?.toString()
        } else {
            "-1"
        }
        addCommonUserAction(
            context, 2000702,
            200070017, eventData, false
        )
    }

    /**
     * Same mode handling as seekToMarkTagWhenPlayback, including the null case, but sent in the
     * new form under 2000708 and event_trim.
     */
    @JvmStatic
    fun seekToMarkTagWhenCutting(mode: Int?) {
        val eventData = hashMapOf<String, String?>()
        eventData["recordmode"] = if (RecordModeUtil.isSupportMultiRecordMode(context)) {
            mode?.toString()
        } else {
            "-1"
        }
        addNewCommonUserAction(
            context, 2000708,
            "event_trim", eventData, false
        )
    }

    /**
     * Another event on the shared 2000702 and 200070010 pair, carrying the caller's value under
     * play_mark_list_button.
     */
    @JvmStatic
    fun addPlayMarkListButton(value: String) {
        val eventData = hashMapOf<String, String>()
        eventData["play_mark_list_button"] = value
        addCommonUserAction(
            BaseApplication.getAppContext(), 2000702,
            200070010, eventData, false
        )
    }

    /**
     * This method and the playingAddPicture methods below each send a fixed "0" on the shared
     * 2000702 and 200070010 pair, told apart only by key.
     */
    @JvmStatic
    fun draviRiaOnClickNumber() {
        val eventData = hashMapOf<String, String>()
        eventData["picture_onclick_num"] = "0"
        addCommonUserAction(
            context, 2000702,
            200070010, eventData, false
        )
    }

    @JvmStatic
    fun playingAddPictureDialogNotOnClickNumber() {
        val eventData = hashMapOf<String, String>()
        eventData["play_picture_dialog_show_not_onclick_num"] = "0"
        addCommonUserAction(
            context, 2000702,
            200070010, eventData, false
        )
    }

    @JvmStatic
    fun playingAddPictureByCamera() {
        val eventData = hashMapOf<String, String>()
        eventData["play_take_picture"] = "0"
        addCommonUserAction(
            context,
            2000702,
            200070010,
            eventData,
            false
        )
    }

    @JvmStatic
    fun playingAddPictureByCameraNumber() {
        val eventData = hashMapOf<String, String>()
        eventData["play_take_picture_num"] = "0"
        addCommonUserAction(
            context, 2000702,
            200070010, eventData, false
        )
    }

    @JvmStatic
    fun playingAddPictureByCameraCancel() {
        val eventData = hashMapOf<String, String>()
        eventData["play_picture_cancel"] = "0"
        addCommonUserAction(
            context, 2000702,
            200070010, eventData, false
        )
    }

    @JvmStatic
    fun playingAddPictureByAlbum() {
        val eventData = hashMapOf<String, String>()
        eventData["play_album_picture_num"] = "0"
        addCommonUserAction(
            context, 2000702,
            200070010, eventData, false
        )
    }

    @JvmStatic
    fun playingAddPictureByAlbumOk() {
        val eventData = hashMapOf<String, String>()
        eventData["play_album_picture_ok"] = "0"
        addCommonUserAction(
            context, 2000702,
            200070010, eventData, false
        )
    }

    @JvmStatic
    fun playingAddPictureByAlbumCancel() {
        val eventData = hashMapOf<String, String>()
        eventData["play_album_picture_cancel"] = "0"
        addCommonUserAction(
            context, 2000702,
            200070010, eventData, false
        )
    }

    /**
     * The recording counterparts of the picture events use 200070009 instead, matching
     * addClickRecordTextMark.
     */
    @JvmStatic
    fun recordingAddPictureByCamera() {
        val eventData = hashMapOf<String, String>()
        eventData["recording_take_picture"] = "0"
        addCommonUserAction(
            context, 2000702,
            200070009, eventData, false
        )
    }

    @JvmStatic
    fun recordingAddPictureByCameraCancel() {
        val eventData = hashMapOf<String, String>()
        eventData["recording_picture_cancel"] = "0"
        addCommonUserAction(
            context, 2000702,
            200070009, eventData, false
        )
    }

    @JvmStatic
    fun recordingAddPictureByCameraOk() {
        val eventData = hashMapOf<String, String>()
        eventData["recording_picture_ok"] = "0"
        addCommonUserAction(
            context, 2000702,
            200070009, eventData, false
        )
    }

    /**
     * The pop and picture-mark counters share first id 20007020, each with its own second id from
     * 200070201 to 200070206. Those ids do not follow method order: clickOnPopNumber uses
     * 200070202 and dismissPopNumberExcludeUserAction uses 200070203.
     */
    @JvmStatic
    fun shouPopNumber() {
        val eventData = hashMapOf<String, String>()
        eventData["count_show_pop"] = "0"
        addCommonUserAction(
            context, 20007020,
            200070201, eventData, false
        )
    }

    @JvmStatic
    fun dismissPopNumberExcludeUserAction() {
        val eventData = hashMapOf<String, String>()
        eventData["count_dismiss_pop_exclude_user_action"] = "0"
        addCommonUserAction(
            context, 20007020,
            200070203, eventData, false
        )
    }

    @JvmStatic
    fun clickOnPopNumber() {
        val eventData = hashMapOf<String, String>()
        eventData["count_click_on_pop"] = "0"
        addCommonUserAction(
            context, 20007020,
            200070202, eventData, false
        )
    }

    @JvmStatic
    fun oKAddDraviRiaNumber() {
        val eventData = hashMapOf<String, String>()
        eventData["count_ok_when_add_picture_mark"] = "0"
        addCommonUserAction(
            context, 20007020,
            200070205, eventData, false
        )
    }

    @JvmStatic
    fun cancelAddDraviRiaNumber() {
        val eventData = hashMapOf<String, String>()
        eventData["count_cancel_when_add_picture_mark"] = "0"
        addCommonUserAction(
            context, 20007020,
            200070204, eventData, false
        )
    }

    @JvmStatic
    fun showPhotoViewerNumber() {
        val eventData = hashMapOf<String, String>()
        eventData["count_show_photo_viewer"] = "0"
        addCommonUserAction(
            context, 20007020,
            200070206, eventData, false
        )
    }

    /**
     * The user notice and permission dialog confirmations share 20007022 and use consecutive
     * second ids 22001 to 22005, one per dialog, each with a fixed "0".
     */
    @JvmStatic
    fun doClickOkOnUserNoticeDialog() {
        val eventData = hashMapOf<String, String>()
        eventData["count_click_ok_on_user_notice_dialog"] = "0"
        addCommonUserAction(
            BaseApplication.getAppContext(), 20007022,
            22001, eventData, false
        )
    }

    @JvmStatic
    fun doClickOkOnUserNoticeBasicDialog() {
        val eventData = hashMapOf<String, String>()
        eventData["count_click_ok_on_user_notice_basic_dialog"] = "0"
        addCommonUserAction(
            BaseApplication.getAppContext(), 20007022,
            22002, eventData, false
        )
    }

    @JvmStatic
    fun doClickOkOnUserNoticeBasicStillDialog() {
        val eventData = hashMapOf<String, String>()
        eventData["count_click_ok_on_user_notice_basic_still_dialog"] = "0"
        addCommonUserAction(
            BaseApplication.getAppContext(), 20007022,
            22003, eventData, false
        )
    }

    @JvmStatic
    fun doClickOkOnConvertPermissionDialog() {
        val eventData = hashMapOf<String, String>()
        eventData["count_click_ok_on_convert_permission_dialog"] = "0"
        addCommonUserAction(
            BaseApplication.getAppContext(), 20007022,
            22004, eventData, false
        )
    }

    @JvmStatic
    fun doClickOkOnConvertPermissionWithdrawnDialog() {
        val eventData = hashMapOf<String, String>()
        eventData["count_click_ok_on_convert_permission_withdrawn_dialog"] = "0"
        addCommonUserAction(
            BaseApplication.getAppContext(), 20007022,
            22005, eventData, false
        )
    }

    /**
     * Search and cancel search use the same ids as addContentSearchPosChange, so only the key
     * separates the three.
     */
    @JvmStatic
    fun addClickContentSearch() {
        val eventData = hashMapOf<String, String>()
        eventData["content_search"] = "0"
        addNewCommonUserAction(BaseApplication.getAppContext(), 20007010, "convert_search", eventData, false)
    }

    @JvmStatic
    fun addClickCancelContentSearch() {
        val eventData = hashMapOf<String, String>()
        eventData["cancel_content_search"] = "0"
        addNewCommonUserAction(BaseApplication.getAppContext(), 20007010, "convert_search", eventData, false)
    }

    /**
     * Shares 2000701 and 200070007 with addPlayFromAndDuration and addPlaySwitchTab, carrying the
     * caller's value under its own key.
     */
    @JvmStatic
    fun addClickBrowseRecordFile(value: String) {
        val eventData = hashMapOf<String, String>()
        eventData["click_browse_record_file"] = value
        addCommonUserAction(
            BaseApplication.getAppContext(), 2000701,
            200070007, eventData, false
        )
    }

    /**
     * The chosen format string is forwarded unchanged under audio_format, with 20007021 and
     * event_choose_audio_format.
     */
    @JvmStatic
    fun selectAudioFormatClicked(formatValue: String) {
        val eventData = hashMapOf<String, String>()
        eventData["audio_format"] = formatValue
        addNewCommonUserAction(
            context, 20007021,
            "event_choose_audio_format", eventData, false
        )
    }
}
