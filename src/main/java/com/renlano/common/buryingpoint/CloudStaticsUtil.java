/*
 * Sends cloud statistics through RecorderUserAction, all under the group "could_event" as spelled.
 * addCloudLog records a tagged message. Each tips method sends the event cloud_tips_card with one
 * key naming the action and the value "0", so only the key separates pop-ups, clicks and
 * upgrade-space actions.
 */
package com.renlano.common.buryingpoint;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.DebugUtil;

import java.util.HashMap;
import java.util.Map;

public class CloudStaticsUtil {
    public static final String EVENT_CLOUD_LOG = "cloud_log";
    public static final String KEY_CLOUD_LOG_MESSAGE = "message";
    public static final String TAG = "CloudStaticsUtil";

    public static void addCloudLog(String tag, String message) {
        Map<String, String> userEventMap = new HashMap<>();
        // The tag is bracketed before the message: tag Sync with message done gives "[Sync] done".
        userEventMap.put(KEY_CLOUD_LOG_MESSAGE, "[" + tag + "] " + message);
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(), "could_event", EVENT_CLOUD_LOG, userEventMap, false);
        DebugUtil.d(TAG, "addCloudLog");
    }

    public static void addCloudTipsCardPopEvent() {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("cloud_tips_pop_num", "0");
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(), "could_event", "cloud_tips_card", eventMap, false);
        DebugUtil.i(TAG, "addCloudTipsCardPopEvent");
    }

    public static void addCloudTipsClickIgnoreEvent() {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("cloud_tips_click_ignore_num", "0");
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(), "could_event", "cloud_tips_card", eventMap, false);
        DebugUtil.i(TAG, "addCloudTipsClickIgnoreEvent");
    }

    public static void addCloudTipsClickOpenEvent() {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("cloud_tips_click_open_num", "0");
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(), "could_event", "cloud_tips_card", eventMap, false);
        DebugUtil.i(TAG, "addCloudTipsClickOpenEvent");
    }

    /**
     * Click counterpart of addCloudTipsUpgradeSpacePopEvent; the two keys differ only in "click"
     * versus "pop".
     */
    public static void addCloudTipsClickUpgradeSpaceEvent() {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("cloud_tips_upgrade_space_click_num", "0");
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(), "could_event", "cloud_tips_card", eventMap, false);
        DebugUtil.i(TAG, "addCloudTipsClickUpgradeSpaceEvent");
    }

    public static void addCloudTipsClickViewDataEvent() {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("cloud_tips_click_view_data_num", "0");
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(), "could_event", "cloud_tips_card", eventMap, false);
        DebugUtil.i(TAG, "addCloudTipsClickViewDataEvent");
    }

    /**
     * Counted under a key separate from addCloudTipsCardPopEvent, so the two pop-ups can be told
     * apart within cloud_tips_card.
     */
    public static void addCloudTipsUpgradeSpacePopEvent() {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("cloud_tips_upgrade_space_pop_num", "0");
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(), "could_event", "cloud_tips_card", eventMap, false);
        DebugUtil.i(TAG, "addCloudTipsUpgradeSpacePopEvent");
    }
}
