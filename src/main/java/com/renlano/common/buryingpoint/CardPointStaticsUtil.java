/*
 * Sends small-card statistics through RecorderUserAction. Adding and removing a card use the same
 * group and event names and differ only in the Boolean add_card value: true on add and false on
 * remove.
 */
package com.renlano.common.buryingpoint;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.DebugUtil;

import java.util.HashMap;
import java.util.Map;

public class CardPointStaticsUtil {
    private static final String EVENT_BREENO_CARD = "group_breeno_card";
    private static final String EVENT_SMALL_CARD = "event_small_card";
    private static final String KEY_ADD_CARD = "add_card";
    public static final String TAG = "CardPointStaticsUtil";

    public static void addSmallCardEvent() {
        DebugUtil.i(TAG, "addSmallCardEvent");
        Map<String, Boolean> userEventMap = new HashMap<>();
        userEventMap.put(KEY_ADD_CARD, true);
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(), EVENT_BREENO_CARD, EVENT_SMALL_CARD, userEventMap, false);
    }

    /**
     * Mirror of addSmallCardEvent with add_card set to false.
     */
    public static void removeSmallCardEvent() {
        DebugUtil.i(TAG, "removeSmallCardEvent");
        Map<String, Boolean> userEventMap = new HashMap<>();
        userEventMap.put(KEY_ADD_CARD, false);
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(), EVENT_BREENO_CARD, EVENT_SMALL_CARD, userEventMap, false);
    }
}
