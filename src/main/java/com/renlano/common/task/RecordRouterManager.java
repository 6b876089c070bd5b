/*
 * Singleton that remembers the source a recording was started from and uses it to decide whether a
 * new start request is blocked. It also checks whether the top task's root activity is the
 * browse-file or recorder screen, and reads a system power-save flag. The source stays as
 * setRecordFrom stored it until resetRecordFrom empties it, and interceptStartRecord compares each
 * incoming source against it.
 */
package com.renlano.common.task;

import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.renlano.base.utils.DebugUtil;

import java.util.List;

import recorder2.RecorderRouter;

import app.bridge.BrowseFileGateway;

public class RecordRouterManager {

    public static final String TAG = "RecordRouterManager";
    public static final String PAGE_FROM_NAME = "from";
    public static final String PAGE_FROM_LAUNCHER = "launcher";
    public static final String PAGE_FROM_SLIDE_BAR = "slideBar";
    public static final String PAGE_FROM_SEEDLING_CARD = "seedlingCard";
    public static final String PAGE_FROM_DRAGON_FLY = "dragonFly";
    public static final String PAGE_FROM_BREENO = "breeno";
    public static final String PAGE_FROM_BRACKET_SPACE = "bracketSpace";
    public static final String PAGE_FROM_SMALL_CARD = "smallCard";

    private static final String SUPER_POWERSAVE_MODE_STATE = "super_powersave_mode_state";
    private static final int SUPER_POWERSAVE_MODE_OPEN = 1;
    private static final int SUPER_POWERSAVE_MODE_CLOSE = 0;

    /**
     * Volatile so double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile RecordRouterManager sInstance;

    /**
     * Empty means no source is recorded, so interceptStartRecord blocks nothing.
     */
    private String recordFrom = "";

    private RecordRouterManager() {
    }

    public static RecordRouterManager getInstance() {
        if (sInstance == null) {
            synchronized (RecordRouterManager.class) {
                if (sInstance == null) {
                    sInstance = new RecordRouterManager();
                }
            }
        }
        return sInstance;
    }

    public boolean getBaseActivityIsSelf(Context context) {
        boolean result = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for one task only, the foreground one; a missing service or empty list leaves the
        // result false.
        List<ActivityManager.RunningTaskInfo> taskInfo = am != null ? am.getRunningTasks(1) : null;
        if (null != taskInfo && taskInfo.size() != 0) {
            String bottomActivity = taskInfo.get(0).baseActivity.toString();
            DebugUtil.d(TAG, "baseActivity is " + bottomActivity);
            Class<?> browseFileClass = BrowseFileGateway.getBrowseFileClass();
            Class<?> recorderClass = RecorderRouter.getRecorderActivityClass();
            // Matches by substring of the component string, and skips any gateway class that came
            // back null.
            result = (browseFileClass != null && bottomActivity.contains(
                    browseFileClass.getName())) || (recorderClass != null && bottomActivity
                    .contains(recorderClass.getName()));
        }
        return result;
    }

    /**
     * Returns true to block. With recordFrom "launcher", from "call" gives true and from
     * "slideBar" gives false; with recordFrom "call", any other source gives true.
     */
    public boolean interceptStartRecord(String from) {
        if (TextUtils.isEmpty(recordFrom)) {
            return false;
        }

        DebugUtil.d(TAG, "interceptStartRecord recordFrom " + recordFrom);
        // A call recording and a normal recording block each other
        return "call".equals(from) ? !TextUtils.equals(recordFrom, "call") : TextUtils.equals(recordFrom, "call");
    }

    public boolean isSuperPowerSaveModeState(Context context) {
        // Falls back to the closed value when the setting is absent, so only a stored 1 reports
        // the mode as on.
        int currentState = Settings.System.getInt(context.getContentResolver(),
                SUPER_POWERSAVE_MODE_STATE, SUPER_POWERSAVE_MODE_CLOSE);
        return currentState == SUPER_POWERSAVE_MODE_OPEN;
    }

    public void resetRecordFrom() {
        recordFrom = "";
    }

    public void setRecordFrom(String from) {
        recordFrom = from;
    }

}
