/*
 * Collects the recorder types whose files changed and sends them as one local broadcast.
 * setFileChanged marks a change and records each type once, in first-seen order.
 * notifyBySendBroadcast sends FILE_UPDATE_ACTION with the types as an int array under
 * FILE_UPDATE_TYPES, then calls init to clear the flag and the list. sendAllChangeBroadCast sends
 * types 0 to 3 at once, without checking or clearing the flag.
 */
package com.renlano.common.utils;

import android.content.Context;
import android.content.Intent;

import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecordFileChangeNotify {
    private static final String TAG = "RecordFileChangeNotify";
    public static final String FILE_UPDATE_ACTION = "com.oplus.soundrecorder.recordFileChanged";
    public static final String FILE_UPDATE_TYPES = "com.oplus.soundrecorder.fileUpdateTypes";
    public static final String BRENO_FRONT_TO_RECORD = "com.oplus.soundrecorder.browse.to.record";

    private ArrayList<Integer> mRecorderTypes = new ArrayList();
    private boolean mFilesHasChanged = false;

    public void init() {
        mFilesHasChanged = false;
        mRecorderTypes.clear();
    }

    public void setFileChanged(int recorderType) {
        mFilesHasChanged = true;
        // The int is boxed, and contains compares with Integer equality, so a repeated type is
        // skipped.
        if (!mRecorderTypes.contains(recorderType)) {
            DebugUtil.w(TAG, "setFileChanged: add " + recorderType);
            mRecorderTypes.add(recorderType);
        }
    }

    public void notifyBySendBroadcast(Context context) {
        // Nothing is sent unless setFileChanged ran since the last init.
        if (mFilesHasChanged) {
            Intent intent = new Intent(FILE_UPDATE_ACTION);
            int[] resultArray = getArrayForList(mRecorderTypes);
            if (resultArray != null) {
                intent.putExtra(FILE_UPDATE_TYPES, resultArray);
            }
            DebugUtil.i(TAG, "notifyBySendBroadcast types: " + Arrays.toString(mRecorderTypes.toArray()));
            BaseUtil.sendLocalBroadcast(context, intent);
            // Resets after sending so the same changes are not broadcast twice.
            init();
        }
    }

    public void sendAllChangeBroadCast(Context context) {
        // Replaces any pending types with 0, 1, 2, 3. The list stays filled afterwards, so if a
        // change is flagged later, notifyBySendBroadcast also sends these.
        mRecorderTypes.clear();
        mRecorderTypes.add(0);
        mRecorderTypes.add(1);
        mRecorderTypes.add(2);
        mRecorderTypes.add(3);
        Intent intent = new Intent(FILE_UPDATE_ACTION);
        int[] resultArray = getArrayForList(mRecorderTypes);
        if (resultArray != null) {
            intent.putExtra(FILE_UPDATE_TYPES, resultArray);
        }
        DebugUtil.i(TAG, "sendAllChangeBroadCast types: " + Arrays.toString(mRecorderTypes.toArray()));
        BaseUtil.sendLocalBroadcast(context, intent);
    }

    private int[] getArrayForList(List<Integer> data) {
        // Null or empty input gives null, and the callers then leave the extra off the intent.
        if (data == null || data.size() == 0) {
            return null;
        }
        int[] t = new int[data.size()];
        for (int i = 0; i < data.size(); i++) {
            t[i] = data.get(i);
        }
        return t;
    }
}
