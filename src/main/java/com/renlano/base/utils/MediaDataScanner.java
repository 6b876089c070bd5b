/*
 * Queues file paths under a lock and hands them to MediaScannerConnection.scanFile in batches. add
 * queues one path and calls doFlush when the queue reaches its threshold, while flush sends the
 * queue at any size. doFlush scans the whole list, empties it and ends the smaller first-batch
 * phase. The remaining methods turn lists or arrays into scan requests with a chosen MIME type.
 */
package com.renlano.base.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.util.ArrayList;

/**
 * Manage flushing the media store in batches. This class is a singleton.
 */
public class MediaDataScanner {
    private static final String TAG = "MediaDataScanner";
    /**
     * Guards mPaths; doFlush reads and clears the list, so it must run only while this lock is
     * held.
     */
    private final Object mLock = new Object();
    private ArrayList<String> mPaths = new ArrayList<String>();

    private static final int THRESHOLD_FLUSH = 50;
    private static final int THRESHOLD_FLUSH_FIRST_TIME = 10;
    /**
     * Static, so it ends once per process, including after a flush of an empty queue.
     */
    private static boolean sFirstBatchFlush = true;
    private static volatile MediaDataScanner sInstance = null;

    private void doFlush(Context context) {
        mediaScan(context, mPaths);
        mPaths.clear();
        sFirstBatchFlush = false;
    }

    public static synchronized MediaDataScanner getInstance() {
        if (sInstance == null) {
            sInstance = new MediaDataScanner();
        }
        return sInstance;
    }

    public void add(Context context, Object path) {
        synchronized (mLock) {
            mPaths.add((String) path);
            // Example: the 10th queued path triggers the first flush; each later flush waits for
            // 50.
            if (sFirstBatchFlush) {
                if (mPaths.size() >= THRESHOLD_FLUSH_FIRST_TIME) {
                    doFlush(context);
                }
            } else {
                if (mPaths.size() >= THRESHOLD_FLUSH) {
                    doFlush(context);
                }
            }
        }
    }

    public void flush(Context context) {
        synchronized (mLock) {
            doFlush(context);
        }
    }

    public void mediaScan(Context context, ArrayList<String> filePath) {
        if (filePath != null && filePath.size() > 0) {
            String[] paths = new String[filePath.size()];
            filePath.toArray(paths);
            // The array copy is independent of mPaths, which doFlush clears right after this call.
            mediaScan(context, paths);
        }
    }

    public void mediaScanPicture(Context context, ArrayList<String> filePath) {
        if (filePath != null && filePath.size() > 0) {
            String[] paths = new String[filePath.size()];
            filePath.toArray(paths);
            mediaScan(context, paths, new String[]{"image/jpeg"}, null);
        }
    }

    public void mediaScanWithCallback(Context context, String[] filePath,
            MediaScannerConnection.OnScanCompletedListener callback) {
        mediaScan(context, filePath, new String[]{"audio/*"}, callback);
    }

    public void mediaScan(Context context, String[] filePath) {
        mediaScanWithCallback(context, filePath, null);
    }

    public void mediaScan(Context context, String[] filePath, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        if (context != null && filePath != null && filePath.length > 0) {
            try {
                MediaScannerConnection.scanFile(context, filePath, mimeTypes, callback);
            } catch (Exception e) {
                //do nothing
            }
        }
    }

}
