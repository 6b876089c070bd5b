/*
 * Records user actions from the conversion, export, speaker and search flows. Each method builds a
 * small map of parameters and hands it, with the application context from BaseApplication, to
 * RecorderUserAction.addNewCommonUserAction. The methods keep no state and share only constants,
 * so they can be called in any order. Most send under the numeric id 20007010; the export-dialog
 * and share-switch events use the string id "action_export" instead. The final boolean argument is
 * true only in addClickExport, addSendToNote and addExportDoc, and many methods also write an info
 * log under TAG.
 */
package com.renlano.common.buryingpoint;

import util.StringBuilders;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.DebugUtil;

import java.util.HashMap;
import java.util.Map;

public class ConvertStaticsUtil {
    /**
     * Event name used by addConvertFailedMessage; the three KEY_ constants below are the parameter
     * names that method fills in.
     */
    public static final String EVENT_CONVERT_FAIL_MESSAGE = "event_convert_fail_message";
    public static final String KEY_CONVERT_FAIL_MESSAGE = "message";
    public static final String KEY_CONVERT_UPLOAD_CODE = "upload_code";
    public static final String KEY_CONVERT_CONVERT_CODE = "convert_code";
    /**
     * Tag passed to DebugUtil.i by the methods of this class that log.
     */
    public static final String TAG = "ConvertStaticsUtil";

    /**
     * Sends export_doc_num "0" under the string id "action_export" with its own event, not under
     * 20007010 like addExportDoc further down.
     */
    public static void addExportDocEvent() {
        Map<String, String> map = StringBuilders.createMap("export_doc_num", "0");
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(), "action_export"
                , "event_convert_export_doc", map, false);
        DebugUtil.i(TAG, "addExportDocEvent");
    }

    /**
     * Many methods share the event_record_convert event and always send the fixed value "0", so
     * only the map key tells the actions apart; a new action needs a key that no other method
     * uses.
     */
    public static void addExportTxtEvent() {
        Map<String, String> map = StringBuilders.createMap("export_txt", "0");
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, "event_record_convert", map, false);
        DebugUtil.i(TAG, "addExportTxtEvent");
    }

    public static void addExportCopyEvent() {
        Map<String, String> map = StringBuilders.createMap("export_copy", "0");
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, "event_record_convert", map, false);
        DebugUtil.i(TAG, "addExportCopyEvent");
    }

    public static void addExportCancelEvent() {
        Map<String, String> map = StringBuilders.createMap("export_cancel", "0");
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, "event_record_convert", map, false);
        DebugUtil.i(TAG, "addExportCancelEvent");
    }

    /**
     * Sent under "action_export" with its own event, event_convert_export_install_wps.
     */
    public static void addShowInstallWpsDialogEvent() {
        Map<String, String> map = StringBuilders.createMap("not_install_wps", "0");
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                "action_export", "event_convert_export_install_wps", map, false);
        DebugUtil.i(TAG, "addShowInstallWpsDialogEvent");
    }

    /**
     * The Boolean is unboxed in the if, so passing null throws NullPointerException before
     * anything is sent; true sends show_speakers "1" and false sends "0". Unlike most methods
     * here, the map is built directly as a HashMap.
     */
    public static void addClickSpeakerSwitchEventOnConvert(Boolean bResult) {
        Map<String, String> map = new HashMap<String, String>();
        if (bResult) {
            map.put("show_speakers", "1");
        } else {
            map.put("show_speakers", "0");
        }
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, "event_record_convert"
                , map, false);
        DebugUtil.i(TAG, "addClickSpeakerSwitchEventOnConvert");
    }

    public static void addSpeakerClickSpeakerTipEvent() {
        Map<String, String> map = StringBuilders.createMap("speaker_click_speaker_tip", "0");
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, "event_record_convert", map, false);
        DebugUtil.i(TAG, "addSpeakerClickSpeakerTipEvent");
    }

    public static void addSpeakerRenameCurrentEvent() {
        Map<String, String> map = StringBuilders.createMap("speaker_rename_current", "0");
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, "event_record_convert", map, false);
        DebugUtil.i(TAG, "addSpeakerRenameCurrentEvent");
    }

    public static void addSpeakerRenameAllEvent() {
        Map<String, String> map = StringBuilders.createMap("speaker_rename_all", "0");
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, "event_record_convert", map, false);
        DebugUtil.i(TAG, "addSpeakerRenameAllEvent");
    }

    public static void addSpeakerRenameByHistoryEvent() {
        Map<String, String> map = StringBuilders.createMap("speaker_rename_by_history", "0");
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, "event_record_convert", map, false);
        DebugUtil.i(TAG, "addSpeakerRenameByHistoryEvent");
    }

    /**
     * Conversion start, stop and cancel each use their own key under event_record_convert and log
     * their own method name.
     */
    public static void addConvertStartEvent() {
        Map<String, String> map = StringBuilders.createMap("convert_start", "0");
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, "event_record_convert", map, false);
        DebugUtil.i(TAG, "addConvertStartEvent");
    }

    public static void addConvertStopEvent() {
        Map<String, String> map = StringBuilders.createMap("convert_stop", "0");
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, "event_record_convert", map, false);
        DebugUtil.i(TAG, "addConvertStopEvent");
    }

    public static void addConvertCancelEvent() {
        Map<String, String> map = StringBuilders.createMap("convert_cancel", "0");
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, "event_record_convert",
                map, false);
        DebugUtil.i(TAG, "addConvertCancelEvent");
    }

    /**
     * The caller's eventName becomes the value of "switch" unchanged. The three OnShare methods
     * share that key and differ only in the event name, and each logs a name without the OnShare
     * suffix.
     */
    public static void addClickDateSwitchEventOnShare(String eventName) {
        Map<String, String> map = StringBuilders.createMap("switch", eventName);
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                "action_export", "event_convert_export_switch_time", map, false);
        DebugUtil.i(TAG, "addClickDateSwitchEvent");
    }

    public static void addClickSpeakerSwitchEventOnShare(String eventName) {
        Map<String, String> map = StringBuilders.createMap("switch", eventName);
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                "action_export", "event_convert_switch_speaker", map, false);
        DebugUtil.i(TAG, "addClickSpeakerSwitchEvent");
    }

    public static void addClickSegmentedSwitchEventOnShare(String eventName) {
        Map<String, String> map = StringBuilders.createMap("switch", eventName);
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                "action_export", "event_convert_export_switch_segmented", map, false);
        DebugUtil.i(TAG, "addClickSegmentedSwitchEvent");
    }

    /**
     * Uses an Integer-valued map through the same call; in_search is always 1 and count is passed
     * through, so count 3 sends {in_search: 1, count: 3} under convert_search.
     */
    public static void addInConvertSearchEvent(int count) {
        Map<String, Integer> map = new HashMap<>();
        map.put("in_search", 1);
        map.put("count", count);
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, "convert_search", map, false);
        DebugUtil.i(TAG, "addInConvertSearchEvent count:" + count);
    }

    /**
     * Sends only the caller's count under click_key_word_chip, with no fixed marker key.
     */
    public static void clickGalbeDorEvent(int count) {
        Map<String, Integer> map = new HashMap<>();
        map.put("count", count);
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, "click_key_word_chip", map, false);
        DebugUtil.i(TAG, "clickGalbeDorEvent count:" + count);
    }

    /**
     * diffTime.toString() throws NullPointerException on null; otherwise the number goes out as
     * decimal text, so 1500L becomes "1500". The four duration methods share
     * event_convert_duration, differ only in their key and do not log.
     */
    public static void addConvertCancelDuration(Long diffTime) {
        Map<String, String> map = new HashMap<>();
        map.put("convert_cancel_duration", diffTime.toString());
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, "event_convert_duration", map, false);
    }

    public static void addConvertSuccessDuration(Long diffTime) {
        Map<String, String> map = new HashMap<>();
        map.put("convert_success_duration", diffTime.toString());
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, "event_convert_duration", map, false);
    }

    public static void addConvertFailDuration(Long diffTime) {
        Map<String, String> map = new HashMap<>();
        map.put("convert_fail_duration", diffTime.toString());
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, "event_convert_duration", map, false);
    }

    /**
     * diffLogin is sent as decimal text under convert_file_duration, in the same way as the other
     * duration methods.
     */
    public static void addConvertFileDuration(Long diffLogin) {
        Map<String, String> map = new HashMap<>();
        map.put("convert_file_duration", diffLogin.toString());
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, "event_convert_duration", map, false);
    }

    /**
     * The map starts from the message and then gains both codes as text, so (3, 7, "timeout")
     * sends {message: "timeout", upload_code: "3", convert_code: "7"} under
     * event_convert_fail_message. Only the message is logged.
     */
    public static void addConvertFailedMessage(int uploadCode, int convertCode, String errorMsg) {
        Map<String, String> map = StringBuilders.createMap(KEY_CONVERT_FAIL_MESSAGE, errorMsg);
        map.put(KEY_CONVERT_UPLOAD_CODE, String.valueOf(uploadCode));
        map.put(KEY_CONVERT_CONVERT_CODE, String.valueOf(convertCode));
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, EVENT_CONVERT_FAIL_MESSAGE, map, false);
        DebugUtil.i(TAG, "convertFailedMessage msg:" + errorMsg);
    }

    /**
     * saveFlag is passed through as the value of export_click_export; this method and the next two
     * pass true as the last argument, where every other method here passes false.
     */
    public static void addClickExport(String saveFlag) {
        Map<String, String> map = StringBuilders.createMap("export_click_export", saveFlag);
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, "event_record_convert", map, true);
    }

    public static void addSendToNote() {
        Map<String, String> map = StringBuilders.createMap("export_send_to_note", "0");
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, "event_record_convert", map, true);
    }

    public static void addExportDoc() {
        Map<String, String> map = StringBuilders.createMap("export_doc", "0");
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, "event_record_convert", map, true);
    }

    /**
     * The remaining methods send a single key with the fixed value "0" under event_record_convert,
     * pass false and do not log.
     */
    public static void addLookText() {
        Map<String, String> map = StringBuilders.createMap("look_text", "0");
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, "event_record_convert", map, false);
    }

    public static void addShareText() {
        Map<String, String> map = StringBuilders.createMap("click_share_text", "0");
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, "event_record_convert", map, false);
    }

    public static void addConvertText() {
        Map<String, String> map = StringBuilders.createMap("convert_text", "0");
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, "event_record_convert", map, false);
    }

    public static void addConvertCancelDialog() {
        Map<String, String> map = StringBuilders.createMap("convert_cancel_dialog", "0");
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, "event_record_convert", map, false);
    }

    public static void addConvertContinueDialog() {
        Map<String, String> map = StringBuilders.createMap("convert_continue_dialog", "0");
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                20007010, "event_record_convert", map, false);
    }
}
