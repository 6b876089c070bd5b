/*
 * Collects the fixed event IDs, keys and value codes used to report user actions in the recorder,
 * and four static helpers that forward a single report to ConvertData.sendUserAction. Every member
 * is static and the class keeps no state, so the constants can be read from anywhere without
 * setup. The int event IDs and int key codes are turned into decimal strings with String.valueOf
 * before forwarding, while String IDs and keys pass through unchanged. Callers pick the overload
 * that matches the types of the constants they hold. Most VALUE_* constants are short digit
 * strings, and many reuse the same digits. Such a value can only be read without ambiguity
 * together with the key or event it is sent under.
 */
package com.renlano.common.buryingpoint;

import android.content.Context;

import java.util.Map;

import zd.ConvertData;

/**
 * There is the statistics constant
 */
public class RecorderUserAction {

    /**
     * ADD_CARD and the string IDs after it are plain text, unlike the int IDs further down. They
     * fit the String eventId or keyAndValue parameters of addNewCommonUserAction directly, with no
     * String.valueOf step.
     */
    public static final String ADD_CARD = "add_card";
    /**
     * DEFAULT_VALUE is the digit string "0", the same text that most VALUE_* constants below use.
     * A "0" read back therefore cannot tell, on its own, which constant produced it.
     */
    public static final String DEFAULT_VALUE = "0";
    /**
     * COUNT is the bare key "count". It differs from the KEY_COUNT_* strings further down, which
     * all spell out what they count.
     */
    public static final String COUNT = "count";
    /**
     * Only the string text leaves this class through the send helpers. Renaming a constant changes
     * nothing that is reported, while editing its text changes every report that uses it, even
     * where the text does not echo the constant name.
     */
    public static final String USER_ACTION_CLOUD = "could_event";
    public static final String USER_ACTION_SEEDLING_CARD = "seedling_card_event";
    /**
     * EVENT_SEEDLING_CARD_FLUID shares its prefix with the two KEY_SEEDLING_CARD_FLUID_* constants
     * below. Their texts, "record_btn_click" and "mark_btn_click", carry no card prefix, so read
     * alone they do not name the card.
     */
    public static final String EVENT_SEEDLING_CARD_FLUID = "seedling_card_fluid";
    public static final String KEY_SEEDLING_CARD_FLUID_RECORD_BTN_CLICK = "record_btn_click";
    public static final String KEY_SEEDLING_CARD_FLUID_MARK_BTN_CLICK = "mark_btn_click";
    public static final String GROUP_BREENO_CARD = "group_breeno_card";
    public static final String USER_ACTION_QUESTIONAIR = "question_event";

    /**
     * EVENT_CLOUD_TIPS_CARD heads six KEY_CLOUD_TIPS_* names. Each key text starts with
     * "cloud_tips_" and ends in "_num", so the key text itself says which card it belongs to.
     */
    public static final String EVENT_CLOUD_TIPS_CARD = "cloud_tips_card";
    public static final String KEY_CLOUD_TIPS_POP_NUM = "cloud_tips_pop_num";
    public static final String KEY_CLOUD_TIPS_CLICK_OPEN_NUM = "cloud_tips_click_open_num";
    public static final String KEY_CLOUD_TIPS_CLICK_IGNORE_NUM = "cloud_tips_click_ignore_num";
    public static final String KEY_CLOUD_TIPS_CLICK_VIEW_DATA_NUM = "cloud_tips_click_view_data_num";
    /**
     * The upgrade-space tip has its own pair of keys, one for the pop-up and one for the click,
     * separate from the open, ignore and view-data clicks above.
     */
    public static final String KEY_CLOUD_TIPS_UPGRADE_SPACE_POP_NUM = "cloud_tips_upgrade_space_pop_num";
    public static final String KEY_CLOUD_TIPS_UPGRADE_SPACE_CLICK_NUM = "cloud_tips_upgrade_space_click_num";

    //breeno question tips
    public static final String EVENT_QUESTION_TIPS_CARD = "question_tip_card";
    /**
     * EVENT_QUESTION_TIPS_CARD_NOT_SHOW is a separate event from EVENT_QUESTION_TIPS_CARD. The
     * four KEY_QUESTION_TIPS_NOT_SHOW_* keys share its "notshow" wording, while the pop, open and
     * ignore keys sit with the shown-card event.
     */
    public static final String EVENT_QUESTION_TIPS_CARD_NOT_SHOW = "question_tip_card_not_show";
    public static final String KEY_QUESTION_TIPS_POP_NUM = "question_tip_pop_num";
    public static final String KEY_QUESTION_TIPS_CLICK_OPEN_NUM = "question_tip_click_open_num";
    public static final String KEY_QUESTION_TIPS_CLICK_IGNORE_NUM = "question_tip_click_ignore_num";
    /**
     * Each not-show key names one reason in its text: empty content, a period mismatch, an empty
     * repository value, or a repository failure.
     */
    public static final String KEY_QUESTION_TIPS_NOT_SHOW_CONTENT_EMPTY = "question_tip_notshow_content_empty";
    public static final String KEY_QUESTION_TIPS_NOT_SHOW_PERROID_NOT_MATCH = "question_tip_notshow_period_not_match";
    public static final String KEY_QUESTION_TIPS_NOT_SHOW_REPOSITORY_VALUE_EMPTY = "question_tip_notshow_respository_value_empty";
    public static final String KEY_QUESTION_TIPS_NOT_SHOW_REPOSITORY_FAILED = "question_tip_notshow_respository_failed";

    /**
     * from playback start record accumulative times
     */
    public static final int USER_ACTION_MAIN_VIEW_TAG = 2000701;
    /**
     * mark button click accumulative times
     */
    public static final int USER_ACTION_MARK_TAG = 2000702;
    /**
     * file browser type accumulative times
     */
    public static final int USER_ACTION_BROWSEFILE_TAG = 2000703;
    /**
     * finish recording accumulative times
     */
    public static final int USER_ACTION_RECORDING_FINISH_TAG = 2000704;
    /**
     * record duration accumulative times
     */
    public static final int USER_ACTION_RECORDER_DURATION = 2000705;
    /**
     * record type accumulative times
     */
    public static final int USER_ACTION_RECORDER_TYPE = 2000706;
    /**
     * USER_ACTION_PLAY_MORE and USER_ACTION_TRIM continue the seven-digit run 2000701 to 2000708.
     * The IDs after them jump to eight digits, starting at 20007010, so these ints do not form one
     * contiguous range and cannot be checked with a single min/max bound.
     */
    public static final int USER_ACTION_PLAY_MORE = 2000707;
    public static final int USER_ACTION_TRIM = 2000708;

    /**
     * file name information displays accumulative times
     */
    public static final int USER_ACTION_RECORDING_FILE_NAME_INFO_TAG = 20007011;
    /**
     * convert to text function is used accumulative times
     */
    public static final int USER_ACTION_CONVERT = 20007010;
    /**
     * fast forward & fast backward function is used accumulative times
     */
    public static final int USER_ACTION_FAST_BACK_FAST_FORWARD = 20007012;
    /**
     * the event that a user enters during a call accumulative times
     */
    public static final int USER_ACTION_ENTERING_RECORDING = 20007013;
    /**
     * play device switch accumulative times
     */
    public static final int USER_ACTION_PLAY_DEVICE_CHANGE = 20007014;
    /**
     * start recording type accumulative times
     */
    public static final int USER_ACTION_START_RECORD_TYPE = 20007015;
    /**
     * synchronized function usage and switch status accumulative times
     */
    public static final int USER_ACTION_SYNC_SWITCH = 20007016;
    /**
     * record play status duration accumulative times
     */
    public static final int USER_ACTION_RECORD_PLAY_STATUS = 20007017;
    /**
     * feedback button usage and switch status accumulative times
     */
    public static final int USER_ACTION_FEEDBACK = 20007018;
    /**
     * show notification bar accumulative times
     */
    public static final int USER_ACTION_NOTIFICATION = 20007019;
    /**
     * show smart mark accumulative times
     */
    public static final int USER_ACTION_SHOW_SMART_MARK = 20007020;
    /**
     * select record format
     */
    public static final int USER_ACTION_RECORD_AUDIO_FORMAT = 20007021;
    /**
     * show personal privacy policy dialog
     */
    public static final int USER_ACTION_PERSONAL_PRIVACY_POLICY = 20007022;


    /**
     * The browse-file events use nine-digit IDs, 200070003 to 200070007, which String.valueOf
     * turns into nine-character strings such as "200070003". The largest int in this class,
     * 200070206, is below a tenth of Integer.MAX_VALUE (2147483647), so none of these IDs overflow
     * an int.
     */
    public static final int EVENT_BROWSERFILE_DELETE = 200070003;
    public static final int EVENT_BROWSERFILE_RENAME = 200070004;
    public static final int EVENT_BROWSERFILE_ASRINGTONG = 200070005;
    public static final int EVENT_BROWSERFILE_SEND = 200070006;
    public static final int EVENT_BROWSERFILE_FILE_PLAY = 200070007;

    /**
     * EVENT_LAUNCH_RECORDER_APP takes 200070008. In the mark-tag pair below, recording is
     * 200070009 and playback is 200070010, so declaration order does not follow numeric order;
     * look up an event by its value, not by its position.
     */
    public static final int EVENT_LAUNCH_RECORDER_APP = 200070008;
    public static final int EVENT_MARK_TAG_FROM_PLAYBACK = 200070010;
    public static final int EVENT_MARK_TAG_FROM_RECORDING = 200070009;

    /**
     * The finish-recording outcomes sit on numbers that are not adjacent: delete is 200070011,
     * save is 200070012, and cancel is 200070022 further down.
     */
    public static final int EVENT_FINISH_RECORDING_SAVE = 200070012;
    public static final int EVENT_FINISH_RECORDING_DELETE = 200070011;
    /**
     * Rename and delete of a mark tag each come as a playback/recording pair with playback first:
     * rename uses 200070013/200070014 and delete uses 200070015/200070016.
     */
    public static final int EVENT_RENAME_MARK_TAG_FROM_PLAYBACK = 200070013;
    public static final int EVENT_RENAME_MARK_TAG_FROM_RECORDING = 200070014;
    public static final int EVENT_DELETE_MARK_TAG_FROM_PLAYBACK = 200070015;
    public static final int EVENT_DELETE_MARK_TAG_FROM_RECORDING = 200070016;
    public static final int EVENT_SEEK_TO_MARK_TAG_WHEN_PLAYBACK = 200070017;
    /**
     * EVENT_RECORDING_TYPE_DURATION is an int, while EVENT_RECORDER_DURATION and
     * EVENT_RECORDER_TYPE further down are strings. The int one goes through an overload that
     * calls String.valueOf; the strings go to the String eventId overload.
     */
    public static final int EVENT_RECORDING_TYPE_DURATION = 200070018;
    /**
     * Fast forward is 200070019 and fast back is 200070020. The string keys KEY_FAST_FORWARD and
     * KEY_FAST_BACK below are separate constants with their own text.
     */
    public static final int EVENT_FAST_FORWARD_CLICK = 200070019;
    public static final int EVENT_FAST_BACK_CLICK = 200070020;
    public static final int EVENT_ENTERING_RECORDING = 200070021;
    public static final int EVENT_FINISH_RECORDING_CANCEL = 200070022;
    public static final int EVENT_PLAY_DEVICE_CHANGE = 200070023;
    /**
     * The six notification button events run from 200070024 to 200070029 in this order:
     * lock-screen mark, play and pause, then status-bar mark, play and pause.
     */
    public static final int EVENT_NOTIFICATION_LOCK_SCREEN_MARK_BTN_CLICK = 200070024;
    public static final int EVENT_NOTIFICATION_LOCK_SCREEN_PLAY_BTN_CLICK = 200070025;
    public static final int EVENT_NOTIFICATION_LOCK_SCREEN_PUASE_BTN_CLICK = 200070026;
    public static final int EVENT_NOTIFICATION_STATUS_BAR_MARK_BTN_CLICK = 200070027;
    public static final int EVENT_NOTIFICATION_STATUS_BAR_PLAY_BTN_CLICK = 200070028;
    public static final int EVENT_NOTIFICATION_STATUS_BAR_PAUSE_BTN_CLICK = 200070029;


    /**
     * entering recording type
     */
    public static final String KEY_START_RECORD_TYPE = "start_type";
    /**
     * synchronized function switch status
     */
    public static final String KEY_SYNC_SWITCH = "switch";
    /**
     * For KEY_SYNC_SWITCH, on is reported as "0" and off as "1", the reverse of reading the digit
     * as a boolean. A check that treats "1" as enabled would invert the state.
     */
    public static final String VALUE_SYNC_SWITCH_ON = "0";
    public static final String VALUE_SYNC_SWITCH_OFF = "1";
    /**
     * synchronized function usage
     */
    public static final String EVENT_SYNC_SWITCH = "event_sync_switch";
    /**
     * play status when record file is played
     */
    public static final String KEY_RECORD_PLAY_STATUS = "play_status";
    /**
     * real-time recording play status
     */
    public static final String EVENT_RECORD_PLAY_STATUS = "event_record_play_pause";
    /**
     * browse record file
     */
    public static final String KEY_CLICK_BROWSE_RECORD_FILE = "click_browse_record_file";

    /**
     * click the button to cancel(delete) record when real-time recording
     */
    public static final String KEY_CLICK_CANCEL_RECORD = "click_cancel_record";
    /**
     * click the button to save record when real-time recording
     */
    public static final String KEY_CLICK_SAVE_RECORD = "click_save_record";
    public static final String KEY_CLICK_RECORD_STATE = "click_record_state";
    /**
     * mini card button click to cancel(close) recording
     */
    public static final String KEY_MINI_CANCEL_RECORD = "mini_cancel_record";
    /**
     * KEY_MINI_CANCEL_RECORD has three codes: close is "0", the delete button is "1" and the
     * cancel button is "2".
     */
    public static final String VALUE_MINI_CANCEL_RECORD_CLOSE = "0";
    public static final String VALUE_MINI_CANCEL_RECORD_BTN_DELETE = "1";
    public static final String VALUE_MINI_CANCEL_RECORD_BTN_CANCEL = "2";

    /**
     * VALUE_FROM_STATUS_BAR and VALUE_FROM_NOTIFICATION are both "0". Only the key they are sent
     * under, KEY_FROM_STATUS_BAR or KEY_FROM_NOTIFICATION, tells them apart.
     */
    public static final String VALUE_FROM_STATUS_BAR = "0";
    public static final String VALUE_FROM_NOTIFICATION = "0";

    /**
     * start recording from breeno card
     */
    public static final String KEY_FROM_BREENO = "from_breeno";
    /**
     * start recording from notification
     * and then used for buried point
     */
    public static final String KEY_FROM_NOTIFICATION = "from_notification";
    /**
     * start recording from status bar
     * and then used for buried point
     */
    public static final String KEY_FROM_STATUS_BAR = "from_status_bar";
    /**
     * VALUE_LAUNCH_APP_SMALL_CARD_RECORD_SAVE is "1", VALUE_CONTINUE_RECORD is "0" and
     * VALUE_CANCEL_RECORD is "2", giving three distinct codes within this group.
     */
    public static final String VALUE_LAUNCH_APP_SMALL_CARD_RECORD_SAVE = "1";
    public static final String VALUE_CONTINUE_RECORD = "0";
    public static final String VALUE_CANCEL_RECORD = "2";
    /**
     * The small, mini and dragonfly cards all use "0" for continue and "1" for pause. The card is
     * therefore identified by the key, for example KEY_CLICK_RECORD_STATE_IN_MINI_CARD, not by
     * these values.
     */
    public static final String VALUE_CONTINUE_RECORD_SMALL_CARD = "0";
    public static final String VALUE_PAUSE_RECORD_SMALL_CARD = "1";
    public static final String VALUE_CONTINUE_RECORD_MINI_CARD = "0";
    public static final String VALUE_PAUSE_RECORD_MINI_CARD = "1";
    public static final String VALUE_CONTINUE_RECORD_DRAGONFLY_CARD = "0";
    public static final String VALUE_PAUSE_RECORD_DRAGONFLY_CARD = "1";
    /* start up present record values */
    public static final String VALUE_START_RECORD_FROM_LAUNCHER = "0";
    /**
     * The start-record sources are coded as launcher "0", message "1" and sidebar "2".
     */
    public static final String VALUE_START_RECORD_FROM_MESSAGE = "1";
    public static final String VALUE_START_RECORD_FROM_SIDEBAR = "2";
    /**
     * VALUE_CLOSE_RECORD and VALUE_SAVE_RECORD are both "0", and VALUE_EXIT_DELETE_RECORD and
     * VALUE_PAUSE_RECORD are both "1". Equal constants compare equal with String.equals, and a
     * switch on the value cannot list two of them as separate case labels, because duplicate
     * labels fail to compile.
     */
    public static final String VALUE_CLOSE_RECORD = "0";
    public static final String VALUE_EXIT_DELETE_RECORD = "1";
    public static final String VALUE_SAVE_RECORD = "0";
    public static final String KEY_MARK_UNPLAY = "mark_unplay";
    public static final String VALUE_MARK_UNPLAY = "0";
    /**
     * The file codes are normal record file "0" and selected record file "1".
     */
    public static final String VALUE_NORMAL_RECORD_FILE = "0";
    public static final String VALUE_SELECT_RECORD_FILE = "1";
    public static final String VALUE_PAUSE_RECORD = "1";
    /**
     * The speaker list and the play mark list use the same encoding: "0" when not showing and "1"
     * when showing.
     */
    public static final String VALUE_SHOW_SPEAKERS_UNSHOWING = "0";
    public static final String VALUE_SHOW_SPEAKERS_SHOWING = "1";
    public static final String VALUE_PLAY_MARK_LIST_UNSHOWING = "0";
    public static final String VALUE_PLAY_MARK_LIST_SHOWING = "1";
    /**
     * The save-record dialog choices start at "1": cancel is "1", save is "2" and save with a
     * changed name is "3".
     */
    public static final String VALUE_SAVE_RECORD_DIALOG_CANCEL = "1";
    public static final String VALUE_SAVE_RECORD_DIALOG_SAVE = "2";
    public static final String VALUE_SAVE_RECORD_DIALOG_SAVE_CHANGE_NAME = "3";
    /**
     * VALUE_MORE_RENAME, VALUE_MORE_SHARE and VALUE_MORE_DELETE are identical "0" strings, so only
     * the key reported with them distinguishes them.
     */
    public static final String VALUE_MORE_RENAME = "0";
    public static final String VALUE_MORE_SHARE = "0";
    public static final String VALUE_MORE_DELETE = "0";
    public static final String VALUE_LAUNCH_APP_SMALL_CARD = "0";
    /**
     * The save-record sources continue with small card "4", mini card "5", seedling card "6" and
     * notification "7". The codes "0" and "1" are already held by VALUE_SAVE_RECORD and
     * VALUE_LAUNCH_APP_SMALL_CARD_RECORD_SAVE.
     */
    public static final String VALUE_SAVE_RECORD_SMALL_CARD = "4";
    public static final String VALUE_SAVE_RECORD_MINI_CARD = "5";
    public static final String VALUE_SAVE_RECORD_SEEDLING_CARD = "6";
    public static final String VALUE_SAVE_RECORD_NOTIFICATION = "7";
    /**
     * The speaker codes start at "1": on is "1" and off is "2".
     */
    public static final String VALUE_PLAY_SPEAKER_ON = "1";
    public static final String VALUE_PLAY_SPEAKER_OFF = "2";
    /**
     * The play states combine screen and action: browse-file play "0", browse-file pause "1",
     * playback play "2", playback pause "3". Declaration order differs, because browse-file pause
     * is declared after playback play.
     */
    public static final String VALUE_RECORD_PLAY_BROWSEFILE = "0";
    public static final String VALUE_RECORD_PLAY_PLAYBACK = "2";
    public static final String VALUE_RECORD_PLAY_PAUSE_BROWSEFILE = "1";
    public static final String VALUE_RECORD_PLAY_PAUSE_PLAYBACK = "3";
    /**
     * In the trim dialog, save is "0" and cancel is "1", which is the opposite order to the
     * save-record dialog codes above.
     */
    public static final String VALUE_TRIM_DIALOG_SAVE = "0";
    public static final String VALUE_TRIM_DIALOG_CANCEL = "1";
    /**
     * The play source is browse file "0" or playback "1". The same text also appears as other
     * VALUE_* constants, such as the share codes just below.
     */
    public static final String VALUE_PLAY_FROM_BROWSEFILE = "0";
    public static final String VALUE_PLAY_FROM_PLAYBACK = "1";
    public static final String VALUE_SHARE_RECORDING = "0";
    public static final String VALUE_SHARE_TEXTING = "1";
    public static final String VALUE_SHARE_TXT_SETTING_SWITCH = "0";
    public static final String VALUE_SHARE_TXT_SETTING_SWITCH_REPORT = "1";
    /**
     * Skip-mute open is "0" and close is "1".
     */
    public static final String VALUE_SKIP_MUTE_OPEN = "0";
    public static final String VALUE_SKIP_MUTE_CLOSE = "1";
    public static final String VALUE_REASON_TRUE = "1";
    /**
     * The search position moves to the previous match with "0" and to the next match with "1".
     */
    public static final String VALUE_POS_CHANGE_PREVIOUS = "0";
    public static final String VALUE_POS_CHANGE_NEXT = "1";
    /**
     * The search codes are click "0", cancel "1", play from browse file "2" and play from playback
     * "3".
     */
    public static final String VALUE_SEARCH_CLICK = "0";
    public static final String VALUE_SEARCH_CANCEL_CLICK = "1";
    public static final String VALUE_SEARCH_PLAY_BROWSEFILE = "2";
    public static final String VALUE_SEARCH_PLAY_PLAYBACK = "3";

    /* In browse file --> play */
    public static final int EVENT_RECORDER_START = 200070001;
    /**
     * These string event IDs fit the String eventId overload of addNewCommonUserAction as they
     * are. The int event IDs above need the int overloads, which convert them with String.valueOf.
     */
    public static final String EVENT_MARK_UNPLAY = "event_mark_unplay";
    public static final String EVENT_PLAY_MORE = "event_play_more";
    public static final String EVENT_SKIP_MUTE = "event_skip_mute";
    public static final String EVENT_PLAY_SETTING = "event_play_setting";
    public static final String EVENT_START_RECORD_FROM = "event_start_record";
    public static final String EVENT_START_RECORD_AUDIO = "event_start_record_audio";
    public static final String EVENT_KEY_WORD = "click_key_word_chip";
    public static final String EVENT_DOUBLE_SPEED = "event_double_speed";
    public static final String EVENT_RECORDER_DURATION = "event_record_duration";
    public static final String EVENT_RECORDER_TYPE = "event_record_type";
    public static final String EVENT_ID_FILE_DRAG_SUCCESS = "record_file_drag_out_success";
    public static final String EVENT_SMALL_CARD_START_RECORD = "event_small_card_start_record";
    /**
     * KEY_PLAY_MODE is "recordMode" and KEY_RECORD_MODE is "recordmode". String keys compare
     * case-sensitively, so in a HashMap these two are separate entries.
     */
    public static final String KEY_PLAY_MODE = "recordMode";
    public static final String KEY_PLAY_DURATION = "duration";
    /**
     * KEY_PLAY_FROM and KEY_FROM both hold "from". If both are put into the same map, the second
     * put replaces the first value.
     */
    public static final String KEY_PLAY_FROM = "from";
    public static final String KEY_FROM = "from";
    public static final String KEY_RECORD_DURATION = "record_duration";
    public static final String KEY_IS_EDITED = "isEdited";
    public static final String KEY_RECORD_NAME = "record_name";
    public static final String KEY_RECORD_TYPE = "record_type";
    /**
     * The record types are standard "0", meeting "1", interview "2" and call "3".
     */
    public static final String VALUE_RECORD_TYPE_STANDARD = "0";
    public static final String VALUE_RECORD_TYPE_MEETING = "1";
    public static final String VALUE_RECORD_TYPE_INTERVIEW = "2";
    public static final String VALUE_RECORD_TYPE_CALL = "3";
    /**
     * The audio-format constants further down are words ("aac", "mp3", "wav"), not digit codes
     * like most values in this class.
     */
    public static final String KEY_RECORD_AUDIO_FORMAT = "audio_format";
    public static final String KEY_RECORD_MODE = "recordmode";
    /**
     * KEY_RECORD_PLAY_DEVICE and KEY_RECORD_PLAY_DEVICE_BROWSE differ only by the "_browse"
     * suffix, so both can be present in one map.
     */
    public static final String KEY_RECORD_PLAY_DEVICE = "record_play_device";
    public static final String KEY_RECORD_PLAY_DEVICE_BROWSE = "record_play_device_browse";
    /*  change record name by hand */
    public static final String VALUE_RENAME_DIALOG_NAVIGATION_BTN_SAVE = "0";
    public static final String VALUE_RENAME_DIALOG_NAVIGATION_BTN_CANCEL = "1";
    public static final String VALUE_RENAME_DIALOG_PLAYBACK_BTN_SAVE = "2";
    public static final String VALUE_RENAME_DIALOG_PLAYBACK_BTN_CANCEL = "3";
    /* In file play --> much more  */
    public static final String KEY_MORE_SHARE = "play_more_share";
    public static final String KEY_MORE_RENAME = "play_more_rename";
    public static final String KEY_MORE_DELETE = "play_more_delete";
    /* File playback multiple speed */
    public static final String KEY_MULTIPLE_SPEED = "speed";
    /**
     * The speed codes are labels, not multipliers: normal "0", 1.5x "1", 2x "2", half "3". Parsing
     * "3" as a rate would give triple speed instead of half.
     */
    public static final String VALUE_MULTIPLE_SPEED_NORMAL = "0";
    public static final String VALUE_MULTIPLE_SPEED_ONE_DOT_FIVE = "1";
    public static final String VALUE_MULTIPLE_SPEED_TWICE = "2";
    public static final String VALUE_MULTIPLE_SPEED_HALF = "3";
    /* Fast forward and fast back */
    public static final String KEY_FAST_FORWARD = "fast_forward";
    /**
     * Fast forward and fast back each have their own key, and both send "0". Only the key records
     * which button was used.
     */
    public static final String VALUE_FAST_FORWARD = "0";
    public static final String KEY_FAST_BACK = "fast_back";
    public static final String VALUE_FAST_BACK = "0";
    /* Trim */
    public static final String VALUE_SET_RINGTONE_FROM_EDIT = "0";
    public static final String VALUE_SET_RINGTONE_FROM_MORE = "1";
    /**
     * The trim codes restart under each key. Delete and cancel are "0", save-retain is "0" and
     * save-no-retain is "1". Cancel-exit is "1" and cancel-continue is "2".
     */
    public static final String VALUE_TRIM_DELETE = "0";
    public static final String VALUE_TRIM_CANCLE = "0";
    public static final String VALUE_TRIM_SAVE_RETAIN = "0";
    public static final String VALUE_TRIM_SAVE_NO_RETAIN = "1";
    public static final String VALUE_TRIM_CANCLE_EXIT = "1";
    public static final String VALUE_TRIM_CANCLE_CONTINUE = "2";
    /**
     * Every KEY_TRIM_* text starts with "trim_", which matches the "event_trim" text of EVENT_TRIM
     * below. Among the VALUE_TRIM_* constants that follow, play "0" and pause "1" are the only
     * pair that differ; the set, drag, extract and edit-name values are all "0".
     */
    public static final String KEY_TRIM_PLAY_PAUSE = "trim_play_pause";
    public static final String KEY_TRIM_SET_END = "trim_set_end";
    public static final String KEY_TRIM_SET_START = "trim_set_start";
    public static final String KEY_TRIM_DRAG_WAVE = "trim_drag_wave";
    public static final String KEY_TRIM_DRAG_PREVIEW = "trim_drag_preview";
    public static final String KEY_TRIM_MENU_SAVE = "trim_menu_save";
    public static final String KEY_TRIM_SAVE = "trim_save";
    public static final String KEY_TRIM_EDIT_NAME = "trim_edit_name";
    public static final String KEY_TRIM_CANCLE = "trim_cancle";
    public static final String KEY_TRIM_DIALOG_SAVE_CANCEL = "trim_dialog_save_cancel";
    public static final String KEY_TRIM_DELETE = "trim_delete";
    public static final String KEY_TRIM_EXTRACT = "trim_extract";
    public static final String VALUE_TRIM_PLAY = "0";
    public static final String VALUE_TRIM_PAUSE = "1";
    public static final String VALUE_TRIM_SET_START = "0";
    public static final String VALUE_TRIM_SET_END = "0";
    public static final String VALUE_TRIM_DRAG_PREVIEW = "0";
    public static final String VALUE_TRIM_DRAG_WAVE = "0";
    public static final String VALUE_TRIM_EXTRACT = "0";
    public static final String VALUE_TRIM_EDIT_NAME = "0";
    public static final String EVENT_TRIM = "event_trim";
    /* play more */
    public static final String KEY_PLAY_MORE_SHARE_RECORD_TXT = "play_more_share_record_txt";
    /**
     * The play-more detail, edit, trim and setting values are all "0", and each sits next to its
     * own key.
     */
    public static final String VALUE_PLAY_MORE_DETAIL = "0";
    public static final String KEY_PLAY_MORE_DETAIL = "play_more_detail";
    public static final String VALUE_PLAY_MORE_EDIT = "0";
    public static final String KEY_PLAY_MORE_EDIT = "play_more_edit";
    public static final String KEY_PLAY_TRIM = "play_more_trim";
    public static final String VALUE_PLAY_TRIM = "0";
    /**
     * VALUE_RENAME_RECORD_DIALOG_SAVE and VALUE_RENAME_RECORD_DIALOG_CANCEL are words, unlike the
     * digit codes around them. Integer.parseInt on either one throws NumberFormatException.
     */
    public static final String VALUE_RENAME_RECORD_DIALOG_SAVE = "RenameRecordDialogSave";
    public static final String VALUE_PLAY_MORE_SETTING = "0";
    public static final String KEY_PLAY_SETTING = "play_setting";
    public static final String VALUE_RENAME_RECORD_DIALOG_CANCEL = "RenameRecordDialogCancel";
    /* play setting */
    public static final String KEY_SHARE_TXT_SETTING_SWITCH = "switch";
    public static final String KEY_SKIP_MUTE = "skip_mute";
    public static final String KEY_ENTER_SETTING_OPEN = "enter_setting_open";
    public static final String VALUE_ENTER_SETTING_OPEN = "0";
    /**
     * The tab switch codes are audio "0" and text "1".
     */
    public static final String KEY_PLAY_SWITCH_TAB = "play_switch_tab";
    public static final String KEY_PLAY_MARK_LIST_BUTTON = "play_mark_list_button";
    public static final String VALUE_PLAY_SWITCH_TAB_AUDIO = "0";
    public static final String VALUE_PLAY_SWITCH_TAB_TEXT = "1";
    /**
     * KEY_SEARCH_RECORDS is the short text "search", while the content-search keys spell out
     * "content_search". IN_SEARCH has no KEY_ or VALUE_ prefix but is a plain string like the
     * others.
     */
    public static final String KEY_CONTENT_SEARCH = "content_search";
    public static final String KEY_SEARCH_RECORDS = "search";
    public static final String KEY_CONTENT_SEARCH_POS_CHANGE = "content_search_pos_change";
    public static final String KEY_CANCEL_CONTENT_SEARCH = "cancel_content_search";
    public static final String IN_SEARCH = "in_search";
    public static final String EVENT_SEARCH_RECORDS = "event_search_records";
    /**
     * Each of the four speaker keys has a VALUE_SPEAKER_* constant of "0" further down.
     */
    public static final String KEY_SPEAKER_CLICK_TIPS = "speaker_click_speaker_tip";
    public static final String KEY_SPEAKER_RENAME_ALL = "speaker_rename_all";
    public static final String KEY_SPEAKER_RENAME_CURRENT = "speaker_rename_current";
    public static final String KEY_SPEAKER_RENAME_BY_HISTORY = "speaker_rename_by_history";
    public static final String KEY_SHOW_SPEAKERS = "show_speakers";

    /**
     * The convert keys come in two shapes. Action keys such as "convert_start" have VALUE_
     * constants of "0", while the dialog keys "convert_cancel_dialog" and
     * "convert_continue_dialog" have no value constant in this class.
     */
    public static final String KEY_CONVERT_TEXT = "convert_text";
    public static final String KEY_CONVERT_START = "convert_start";
    public static final String KEY_CONVERT_CANCEL = "convert_cancel";
    public static final String KEY_CONVERT_STOP = "convert_stop";
    public static final String KEY_EXPORT_CLICK_EXPORT = "export_click_export";
    public static final String KEY_CONVERT_CANCEL_DIALOG = "convert_cancel_dialog";
    public static final String KEY_CONVERT_CONTINUE_DIALOG = "convert_continue_dialog";
    public static final String KEY_EXPORT_CANCEL = "export_cancel";
    /**
     * KEY_EXPORT_DOC_NUM ("export_doc_num") and KEY_EXPORT_DOC ("export_doc") are distinct keys
     * and must not be swapped.
     */
    public static final String KEY_EXPORT_DOC_NUM = "export_doc_num";
    public static final String EVENT_CONVERT = "event_record_convert";
    public static final String EVENT_CONVERT_EXPORT_DOC = "event_convert_export_doc";
    public static final String KEY_EXPORT_DOC = "export_doc";
    public static final String KEY_EXPORT_TXT = "export_txt";
    public static final String KEY_EXPORT_COPY = "export_copy";
    public static final String KEY_EXPORT_TO_NOTE = "export_send_to_note";
    public static final String KEY_CLICK_SHARE_TEXT = "click_share_text";
    /**
     * Every VALUE_CONVERT_*, VALUE_EXPORT_* and VALUE_SPEAKER_* constant from here down to the
     * speaker renames is "0".
     */
    public static final String VALUE_CONVERT_START = "0";
    public static final String VALUE_CONVERT_CANCEL = "0";
    public static final String VALUE_CONVERT_STOP = "0";
    public static final String VALUE_EXPORT_CLICK_EXPORT_COMPLETE = "0";
    public static final String VALUE_EXPORT_CANCEL = "0";
    public static final String VALUE_EXPORT_TXT = "0";
    public static final String VALUE_EXPORT_COPY = "0";
    public static final String VALUE_EXPORT_TO_NOTE = "0";
    public static final String VALUE_SPEAKER_CLICK_TIPS = "0";
    public static final String VALUE_SPEAKER_RENAME_ALL = "0";
    public static final String VALUE_SPEAKER_RENAME_CURRENT = "0";
    public static final String VALUE_SPEAKER_RENAME_BY_HISTORY = "0";

    /**
     * The panel source codes are title "0" and triangle "1".
     */
    public static final String VALUE_PANEL_FROM_TITLE = "0";
    public static final String VALUE_PANEL_FROM_TRIANGLE = "1";
    /**
     * Rename has separate keys for the button click and for success, so a click without a success
     * stays distinguishable. Delete has only a success key here.
     */
    public static final String KEY_PLAY_MORE_RENAME_BTN_CLICK = "play_more_rename_btn_click";
    public static final String KEY_PLAY_MORE_DELETE_SUCCESS = "play_more_delete_success";
    public static final String KEY_PLAY_MORE_RENAME_SUCCESS = "play_more_rename_success";

    /**
     * These USER_ACTION_* texts start with "action_", while most EVENT_* strings start with
     * "event_". The prefix in the reported text shows which set an ID came from.
     */
    public static final String USER_ACTION_PLAY_SETTING = "action_play_setting";
    public static final String USER_ACTION_EXPORT = "action_export";
    public static final String USER_ACTION_DOUBLE_SPEED = "action_double_speed";
    public static final String USER_ACTION_SEARCH_RECORDS = "action_search_records";
    public static final String KEY_LOOK_TEXT = "look_text";
    public static final String KEY_LAUNCH_APP_SMALL_CARD = "launch_app_small_card";
    public static final String KEY_LAUNCH_RECORDER_APP = "launch_recorder_app";

    /**
     * Each of the six notification keys (mark, play and pause, each with a lock and an unlock
     * version) uses the same four codes: normal recording "1", second recording "2", normal
     * playback "3", second playback "4".
     */
    public static final String KEY_NOTIFICATION_MARK_LOCK = "notification_mark_lock";
    public static final String VALUE_NOTIFICATION_MARK_LOCK_NORMAL_RECORDING = "1";
    public static final String VALUE_NOTIFICATION_MARK_LOCK_SECOND_RECORDING = "2";
    public static final String VALUE_NOTIFICATION_MARK_LOCK_NORMAL_PLAYBACK = "3";
    public static final String VALUE_NOTIFICATION_MARK_LOCK_SECOND_PLAYBACK = "4";

    /**
     * The unlock codes mirror the lock codes exactly. Only the key text, ending in "_lock" or
     * "_unlock", tells the two apart.
     */
    public static final String KEY_NOTIFICATION_MARK_UNLOCK = "notification_mark_unlock";
    public static final String VALUE_NOTIFICATION_MARK_UNLOCK_NORMAL_RECORDING = "1";
    public static final String VALUE_NOTIFICATION_MARK_UNLOCK_SECOND_RECORDING = "2";
    public static final String VALUE_NOTIFICATION_MARK_UNLOCK_NORMAL_PLAYBACK = "3";
    public static final String VALUE_NOTIFICATION_MARK_UNLOCK_SECOND_PLAYBACK = "4";

    /**
     * The play keys repeat the same 1-to-4 layout under "notification_play_lock" and
     * "notification_play_unlock".
     */
    public static final String KEY_NOTIFICATION_PLAY_LOCK = "notification_play_lock";
    public static final String VALUE_NOTIFICATION_PLAY_LOCK_NORMAL_RECORDING = "1";
    public static final String VALUE_NOTIFICATION_PLAY_LOCK_SECOND_RECORDING = "2";
    public static final String VALUE_NOTIFICATION_PLAY_LOCK_NORMAL_PLAYBACK = "3";
    public static final String VALUE_NOTIFICATION_PLAY_LOCK_SECOND_PLAYBACK = "4";

    public static final String KEY_NOTIFICATION_PLAY_UNLOCK = "notification_play_unlock";
    public static final String VALUE_NOTIFICATION_PLAY_UNLOCK_NORMAL_RECORDING = "1";
    public static final String VALUE_NOTIFICATION_PLAY_UNLOCK_SECOND_RECORDING = "2";
    public static final String VALUE_NOTIFICATION_PLAY_UNLOCK_NORMAL_PLAYBACK = "3";
    public static final String VALUE_NOTIFICATION_PLAY_UNLOCK_SECOND_PLAYBACK = "4";

    /**
     * The pause keys complete the set with the same 1-to-4 codes.
     */
    public static final String KEY_NOTIFICATION_PAUSE_LOCK = "notification_pause_lock";
    public static final String VALUE_NOTIFICATION_PAUSE_LOCK_NORMAL_RECORDING = "1";
    public static final String VALUE_NOTIFICATION_PAUSE_LOCK_SECOND_RECORDING = "2";
    public static final String VALUE_NOTIFICATION_PAUSE_LOCK_NORMAL_PLAYBACK = "3";
    public static final String VALUE_NOTIFICATION_PAUSE_LOCK_SECOND_PLAYBACK = "4";

    public static final String KEY_NOTIFICATION_PAUSE_UNLOCK = "notification_pause_unlock";
    public static final String VALUE_NOTIFICATION_PAUSE_UNLOCK_NORMAL_RECORDING = "1";
    public static final String VALUE_NOTIFICATION_PAUSE_UNLOCK_SECOND_RECORDING = "2";
    public static final String VALUE_NOTIFICATION_PAUSE_UNLOCK_NORMAL_PLAYBACK = "3";
    public static final String VALUE_NOTIFICATION_PAUSE_UNLOCK_SECOND_PLAYBACK = "4";

    /**
     * The six EVENT_COUNT_* ints run from 200070201 to 200070206, a block apart from the 2000700xx
     * events. Each has a KEY_COUNT_* string below with the same suffix; for example,
     * EVENT_COUNT_SHOW_POP (200070201) goes with "count_show_pop".
     */
    public static final int EVENT_COUNT_SHOW_POP = 200070201;
    public static final int EVENT_COUNT_CLICK_ON_POP = 200070202;
    public static final int EVENT_COUNT_DISMISS_POP_EXCLUDE_USER_ACTION = 200070203;
    public static final int EVENT_COUNT_CANCEL_WHEN_ADD_PICTURE_MARK = 200070204;
    public static final int EVENT_COUNT_OK_WHEN_ADD_PICTURE_MARK = 200070205;
    public static final int EVENT_COUNT_SHOW_PHOTO_VIEWER = 200070206;

    /**
     * Count - show pop dialog on voice assistant dragge
     */
    public static final String KEY_COUNT_SHOW_POP = "count_show_pop";
    /**
     * Count - click on pop dialog on voice assistant dragge
     */
    public static final String KEY_COUNT_CLICK_ON_POP = "count_click_on_pop";
    /**
     * Count - dismiss pop dialog on voice assistant dragge
     */
    public static final String KEY_COUNT_DISMISS_POP_EXCLUDE_USER_ACTION = "count_dismiss_pop_exclude_user_action";
    /**
     * Count - cancel when adding picture mark
     */
    public static final String KEY_COUNT_CANCEL_WHEN_ADD_PICTURE_MARK = "count_cancel_when_add_picture_mark";
    /**
     * Count - ok when adding picture mark
     */
    public static final String KEY_COUNT_OK_WHEN_ADD_PICTURE_MARK = "count_ok_when_add_picture_mark";
    /**
     * Count - show photo viewer
     */
    public static final String KEY_COUNT_SHOW_PHOTO_VIEWER = "count_show_photo_viewer";

    /**
     * Reports with an int event ID and an int key code. Both pass through String.valueOf, so
     * USER_ACTION_MARK_TAG (2000702) and EVENT_MARK_TAG_FROM_RECORDING (200070009) arrive as
     * "2000702" and "200070009". The map is handed on as given.
     */
    public static void addCommonUserAction(Context context, int id, int keyAndValue, Map<String, String> map) {
        ConvertData.sendUserAction(context, String.valueOf(id), String.valueOf(keyAndValue), map);
    }

    /**
     * Converts id and keyAndValue to decimal strings with String.valueOf and passes them with map
     * to ConvertData.sendUserAction.
     */
    public static void addCommonUserAction(Context context, int id, int keyAndValue, Map<String, String> map, boolean forNewFile) {
        ConvertData.sendUserAction(context, String.valueOf(id), String.valueOf(keyAndValue), map);
    }

    /**
     * In this mixed form, the int id is converted with String.valueOf while keyAndValue is already
     * a string and passes through unchanged. It can carry digit codes such as
     * VALUE_RECORD_TYPE_MEETING "1" or word codes such as "aac". The map is typed Map<String, ?>,
     * so its values need not be strings.
     */
    public static void addNewCommonUserAction(Context context, int id, String keyAndValue, Map<String, ?> map, boolean forNewFile) {
        ConvertData.sendUserAction(context, String.valueOf(id), keyAndValue, map);
    }

    /**
     * In this all-string form, eventId (for example EVENT_TRIM, "event_trim") and keyAndValue
     * reach ConvertData.sendUserAction without any conversion. It differs from the overload above
     * only in the type of the first parameter, so an int constant selects that overload and a
     * String constant selects this one.
     */
    public static void addNewCommonUserAction(Context context, String eventId, String keyAndValue, Map<String, ?> map, boolean forNewFile) {
        ConvertData.sendUserAction(context, eventId, keyAndValue, map);
    }

    /**
     * These picture keys cover playback: take a picture, cancel, album ok and album cancel. The
     * recording side has its own three keys with a "recording_" prefix just below.
     */
    public static final String KEY_PLAY_TAKE_PICTURE = "play_take_picture";
    public static final String KEY_PLAY_PICTURE_CANCEL = "play_picture_cancel";
    public static final String KEY_PLAY_ALBUM_PICTURE_OK = "play_album_picture_ok";
    public static final String KEY_PLAY_ALBUM_PICTURE_CANCEL = "play_album_picture_cancel";
    public static final String KEY_CLICK_RECORD_GROUP_PANEL = "click_record_group_panel";
    public static final String EVENT_RECORD_GROUP_PANEL = "event_record_group_panel";
    /**
     * KEY_PLAY_MORE_SETTING ("play_more_setting") and KEY_PLAY_SETTING ("play_setting") are
     * different keys.
     */
    public static final String KEY_PLAY_MORE_SETTING = "play_more_setting";
    public static final String KEY_RECORDING_TAKE_PICTURE = "recording_take_picture";
    public static final String KEY_RECORDING_PICTURE_OK = "recording_picture_ok";
    public static final String KEY_RECORDING_PICTURE_CANCEL = "recording_picture_cancel";
    /**
     * The _NUM keys are separate from the click and ok/cancel keys above, so counts and individual
     * actions do not share a key.
     */
    public static final String KEY_PLAY_TAKE_PICTURE_NUM = "play_take_picture_num";
    public static final String KEY_PICTURE_ONCLICK_NUM = "picture_onclick_num";
    public static final String KEY_PLAY_ALBUM_PICTURE_NUM = "play_album_picture_num";
    public static final String KEY_PLAY_PICTURE_DIALOG_SHOW_NOT_ONCLICK_NUM = "play_picture_dialog_show_not_onclick_num";
    public static final String KEY_THROUGH_CALL_RECORDING = "through_call_recording";
    /**
     * The audio-format values are the lower-case words "aac", "mp3" and "wav" rather than digit
     * codes.
     */
    public static final String VALUE_RECORD_AUDIO_FORMAT_AAC = "aac";
    public static final String VALUE_RECORD_AUDIO_FORMAT_MP3 = "mp3";
    public static final String VALUE_RECORD_AUDIO_FORMAT_WAV = "wav";
    public static final String EVENT_RECORD_AUDIO_FORMAT = "event_choose_audio_format";

    public static final String EVENT_MINI_APP_CLICK_LOOK = "event_mini_app_click_look";
    /**
     * The export switch events share the "event_convert_export_" prefix, except
     * EVENT_CONVERT_EXPORT_SWITCH_SPEAKER, whose text is "event_convert_switch_speaker". Matching
     * reports by that prefix would not include it.
     */
    public static final String EVENT_CONVERT_EXPORT_SWITCH_SEGMENTED = "event_convert_export_switch_segmented";

    public static final String EVENT_CONVERT_EXPORT_SWITCH_TIME = "event_convert_export_switch_time";

    public static final String EVENT_CONVERT_EXPORT_SWITCH_SPEAKER = "event_convert_switch_speaker";

    public static final String EVENT_CONVERT_EXPORT_NOTICE_INSTALL_WPS = "event_convert_export_install_wps";
    public static final String KEY_NOT_INSTALL_WPS = "not_install_wps";
    /**
     * The three user-notice keys match by name the EVENT_COUNT_CLICK_OK_ON_USER_NOTICE_* ints
     * 22001, 22002 and 22003 declared next.
     */
    public static final String KEY_COUNT_CLICK_OK_ON_USER_NOTICE_DIALOG = "count_click_ok_on_user_notice_dialog";
    public static final String KEY_COUNT_CLICK_OK_ON_USER_NOTICE_BASIC_DIALOG = "count_click_ok_on_user_notice_basic_dialog";
    public static final String KEY_COUNT_CLICK_OK_ON_USER_NOTICE_BASIC_STILL_DIALOG = "count_click_ok_on_user_notice_basic_still_dialog";

    /**
     * These IDs have five digits, 22001 to 22005, and start with "22" instead of the "2000" of
     * most other int IDs here. Code that assumes the "2000" prefix would not match them.
     */
    public static final int EVENT_COUNT_CLICK_OK_ON_USER_NOTICE_DIALOG = 22001;
    public static final int EVENT_COUNT_CLICK_OK_ON_USER_NOTICE_BASIC_DIALOG = 22002;
    public static final int EVENT_COUNT_CLICK_OK_ON_USER_NOTICE_BASIC_STILL_DIALOG = 22003;

    /**
     * The convert-permission dialog uses 22004, and its withdrawn variant below uses 22005.
     */
    public static final String KEY_COUNT_CLICK_OK_ON_CONVERT_PERMISSION_DIALOG = "count_click_ok_on_convert_permission_dialog";
    public static final int EVENT_COUNT_CLICK_OK_ON_CONVERT_PERMISSION_DIALOG = 22004;

    public static final String KEY_COUNT_CLICK_OK_ON_CONVERT_PERMISSION_WITHDRAWN_DIALOG = "count_click_ok_on_convert_permission_withdrawn_dialog";
    public static final int EVENT_COUNT_CLICK_OK_ON_CONVERT_PERMISSION_WITHDRAWN_DIALOG = 22005;

    /**
     * EVENT_CONVERT_SEARCH is "convert_search", without the "event_" prefix that most EVENT_*
     * texts carry.
     */
    public static final String EVENT_CONVERT_SEARCH = "convert_search";

    /**
     * The four convert duration keys split the time by outcome in their text: whole file,
     * cancelled, succeeded and failed.
     */
    public static final String KEY_CONVERT_FILE_DURATION = "convert_file_duration";
    public static final String KEY_CONVERT_CANCEL_DURATION = "convert_cancel_duration";
    public static final String KEY_CONVERT_SUCCESS_DURATION = "convert_success_duration";
    public static final String KEY_CONVERT_FAIL_DURATION = "convert_fail_duration";
    public static final String EVENT_CONVERT_DURATION = "event_convert_duration";
    public static final String KEY_RESTORE_ALL = "restore_all";
    public static final String EVENT_RESTORE_ALL = "event_restore_all";
    /**
     * KEY_FILE_DRAG_SUCCESS_COUNT's text is just "file_count" and does not echo the text of
     * EVENT_ID_FILE_DRAG_SUCCESS.
     */
    public static final String KEY_FILE_DRAG_SUCCESS_COUNT = "file_count";
    public static final String EVENT_SMALL_CARD = "event_small_card";
    public static final String KEY_CLICK_SMALL_CARD_START_RECORD = "click_small_card_start_record";

    /**
     * Text-mark clicks have separate keys for playback, recording, the small card and the mini
     * card. Each recording-side key has a VALUE_ constant of "0".
     */
    public static final String KEY_CLICK_PLAY_TEXT_MARK = "click_play_text_mark";
    public static final String KEY_CLICK_RECORD_TEXT_MARK = "click_record_text_mark";
    public static final String VALUE_CLICK_RECORD_TEXT_MARK = "0";
    public static final String KEY_CLICK_RECORD_STATE_IN_SMALL_CARD = "click_record_state_in_small_card";
    public static final String KEY_CLICK_RECORD_TEXT_MARK_IN_SMALL_CARD = "click_record_text_mark_in_small_card";
    public static final String VALUE_CLICK_RECORD_TEXT_MARK_IN_SMALL_CARD = "0";
    public static final String KEY_CLICK_MINI_CARD_LOOK = "click_mini_card_look";
    public static final String VALUE_CLICK_MINI_CARD_LOOK = "0";
    public static final String KEY_CLICK_RECORD_STATE_IN_MINI_CARD = "click_record_state_in_mini_card";
    public static final String KEY_CLICK_RECORD_TEXT_MARK_IN_MINI_CARD = "click_record_text_mark_in_mini_card";
    public static final String VALUE_CLICK_RECORD_TEXT_MARK_IN_MINI_CARD = "0";
    /**
     * This is the dragonfly counterpart of the small-card and mini-card record-state keys.
     * VALUE_CONTINUE_RECORD_DRAGONFLY_CARD "0" and VALUE_PAUSE_RECORD_DRAGONFLY_CARD "1" are
     * declared above.
     */
    public static final String KEY_CLICK_RECORD_STATE_IN_DRAGONFLY_CARD = "click_record_state_in_dragonfly_card";
}
