/*
 * Sends the caller's hover count as text under KEY_HOVER_NUMBER, with the action USER_ACTION_HOVER
 * and event EVENT_USE_HOVER_OF_PAGE, through RecorderUserAction with the application context, then
 * logs under TAG.
 */
package com.renlano.common.buryingpoint;

import util.StringBuilders;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.DebugUtil;

import java.util.Map;

public class HoverStaticsUtil {
    public static final String USER_ACTION_HOVER = "hover_event";
    public static final String EVENT_USE_HOVER_OF_PAGE = "use_hover_of_page";
    public static final String KEY_HOVER_NUMBER = "open_hover_num";
    public static final String TAG = "HoverStaticsUtil";

    public static void addHoverNumEvent(String hoverNum) {
        Map<String, String> map = StringBuilders.createMap(KEY_HOVER_NUMBER, hoverNum);
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(),
                USER_ACTION_HOVER, EVENT_USE_HOVER_OF_PAGE, map, false);
        DebugUtil.i(TAG, "addHoverNumEvent");
    }
}
