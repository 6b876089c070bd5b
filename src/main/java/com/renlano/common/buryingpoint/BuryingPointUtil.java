/*
 * Reports recorder usage statistics through RecorderUserAction. Two methods record whether the app
 * was opened from a notification or from the status bar. addRecorderFileInfoEvent queries
 * MediaStore audio matching CursorHelper's selection and sends one event per file with its name,
 * duration and mode code. It also tallies files per mode by the ending of their relative path, and
 * its finally block passes the tallies to addUserAudioFileCount, so the summary event is sent even
 * when the query fails.
 */
package com.renlano.common.buryingpoint;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.DebugUtil;
import com.renlano.common.constant.RecordModeConstant;
import com.renlano.common.db.CursorHelper;
import com.renlano.common.utils.ConvertDbUtil;

import java.util.HashMap;
import java.util.Map;

public class BuryingPointUtil {
    public static final String EVENT_USER_FILE_COUNT = "user_audio_file_count";
    private static final String DEFAULT_RECORDER_TYPE = "-1";
    /**
     * Order matters: the loop reads index 0 as the name, 1 as the duration and 2 as the relative
     * path.
     */
    private static final String[] FILE_KEYS = new String[]{MediaStore.Audio.Media.DISPLAY_NAME, "duration", "relative_path"};
    public static final String KEY_EVENT_FILE_COUNT_ALL = "all_file_count";
    public static final String KEY_EVENT_FILE_COUNT_CALL = "call_file_count";
    public static final String KEY_EVENT_FILE_COUNT_CONVERT = "convert_file_count";
    public static final String KEY_EVENT_FILE_COUNT_INTERVIEW = "interview_file_count";
    public static final String KEY_EVENT_FILE_COUNT_MEETING = "meeting_file_count";
    public static final String KEY_EVENT_FILE_COUNT_STANDARD = "standard_file_count";
    public static final String TAG = "BuryingPointUtil";

    /**
     * Shares its event ids with addFromStatusBar; only the map key, with the value "0", tells the
     * two apart.
     */
    public static void addFromNotification() {
        Map<String, String> eventMap = new HashMap();
        eventMap.put("from_notification", "0");
        RecorderUserAction.addCommonUserAction(BaseApplication.getAppContext(), 20007013, 200070021, eventMap, false);
        DebugUtil.i(TAG, "addFromNotification");
    }

    public static void addFromStatusBar() {
        Map<String, String> eventMap = new HashMap();
        eventMap.put("from_status_bar", "0");
        RecorderUserAction.addCommonUserAction(BaseApplication.getAppContext(), 20007013, 200070021, eventMap, false);
        DebugUtil.i(TAG, "addFromStatusBar");
    }

    public static void addRecorderFileInfoEvent(Context context) {
        String selection = CursorHelper.getAllRecordContainCallWhereClause(context);
        String[] selectionArgs = CursorHelper.getsAcceptableAudioTypes();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        int standardCount = 0;
        int meetingCount = 0;
        int interviewCount = 0;
        int callCount = 0;
        int totalCount = 0;
        int convertCount = 0;
        try {
            // Queried before the cursor, so a failure here leaves the cursor null and every count
            // 0, which the summary then reports.
            convertCount = ConvertDbUtil.queryConvertSuccessCount();
            cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, FILE_KEYS, selection, selectionArgs, null);
            if (cursor != null) {
                totalCount = cursor.getCount();
            } else {
                totalCount = 0;
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Columns are looked up per row; a missing one gives an empty string or a 0
                    // duration instead of throwing.
                    int nameIndex = cursor.getColumnIndex(FILE_KEYS[0]);
                    String name = nameIndex >= 0 ? cursor.getString(nameIndex) : "";
                    int durationIndex = cursor.getColumnIndex(FILE_KEYS[1]);
                    long duration = durationIndex >= 0 ? cursor.getLong(durationIndex) : 0;
                    int pathIndex = cursor.getColumnIndex(FILE_KEYS[2]);
                    String relativePath = pathIndex >= 0 ? cursor.getString(pathIndex) : "";
                    // The first matching ending wins: standard "0", meeting "1", interview "2",
                    // call "3". A file matching none keeps "-1" and is counted only in the total;
                    // a path ending in the meeting suffix adds 1 to meetingCount.
                    String mode = DEFAULT_RECORDER_TYPE;
                    if (relativePath.endsWith(RecordModeConstant.INSTANCE.getDIR_STANDARD_END())) {
                        mode = "0";
                        standardCount++;
                    } else if (relativePath.endsWith(RecordModeConstant.INSTANCE.getDIR_MEETING_END())) {
                        mode = "1";
                        meetingCount++;
                    } else if (relativePath.endsWith(RecordModeConstant.INSTANCE.getDIR_INTERVIEW_END())) {
                        mode = "2";
                        interviewCount++;
                    } else if (relativePath.endsWith(RecordModeConstant.INSTANCE.getDIR_CALL_END())) {
                        mode = "3";
                        callCount++;
                    }
                    Map<String, String> userEventMap = new HashMap();
                    userEventMap.put("record_name", name);
                    userEventMap.put("record_duration", String.valueOf(duration));
                    userEventMap.put("record_type", mode);
                    RecorderUserAction.addCommonUserAction(BaseApplication.getAppContext(), 20007011, 200070018, userEventMap, false);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            DebugUtil.e(TAG, "query exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Sent in every outcome, after the cursor is closed.
            addUserAudioFileCount(totalCount, standardCount, meetingCount, interviewCount, callCount, convertCount);
        }
    }

    /**
     * Each count becomes a string under its KEY_EVENT_FILE_COUNT_ key, and all six go into one
     * EVENT_USER_FILE_COUNT event.
     */
    public static void addUserAudioFileCount(int allCount, int standardCount, int meetingCount, int interviewCount, int callCount, int convertSuccessCount) {
        Map<String, String> userEventMap = new HashMap();
        userEventMap.put(KEY_EVENT_FILE_COUNT_STANDARD, String.valueOf(standardCount));
        userEventMap.put(KEY_EVENT_FILE_COUNT_MEETING, String.valueOf(meetingCount));
        userEventMap.put(KEY_EVENT_FILE_COUNT_INTERVIEW, String.valueOf(interviewCount));
        userEventMap.put(KEY_EVENT_FILE_COUNT_CALL, String.valueOf(callCount));
        userEventMap.put(KEY_EVENT_FILE_COUNT_ALL, String.valueOf(allCount));
        userEventMap.put(KEY_EVENT_FILE_COUNT_CONVERT, String.valueOf(convertSuccessCount));
        RecorderUserAction.addNewCommonUserAction(BaseApplication.getAppContext(), 2000701, EVENT_USER_FILE_COUNT, userEventMap, false);
        DebugUtil.i(TAG, " addUserAudioFileCount ");
    }
}
