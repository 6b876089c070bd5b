/*
 * Keeps one shared registry of folder watchers for recording directories, keyed by path, and fans
 * their file events out to registered listeners. addPath, or addFolders for the fixed recording
 * folders, builds a watcher for each existing folder and records missing ones as removed;
 * startWatching must then be called to start them, and a per-watcher counter pairs non-forced
 * starts with stops. When a watched folder is deleted or moved, it and every registered path
 * beneath it are unregistered and marked removed, and startDeleteFoldWatching later re-registers
 * whichever exist again. Delete and move events go through a handler bound to the main looper,
 * while others reach listeners directly on the observer's callback thread.
 */
package com.renlano.common.fileobserve;

import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Looper;
import android.text.TextUtils;

import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.FileUtils;
import com.renlano.common.utils.SettingsAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class MultiFileObserver {

    private static final String TAG = "MultiFileObserver";

    private static volatile MultiFileObserver sInstance;

    /**
     * Keys are path strings compared as given, so "/a/b" and "/a/b/" would be two separate
     * entries.
     */
    private final ConcurrentHashMap<String, FileObserverWrapper> mFileObservers = new ConcurrentHashMap<>();

    /**
     * Holds paths that were missing when added or vanished while watched; entries leave only
     * through clear or when startDeleteFoldWatching finds the folder again.
     */
    private final Set<String> mRemovedFolderPath = ConcurrentHashMap.newKeySet();

    /**
     * A copy-on-write list lets onEvent iterate on a watcher thread while listeners are added or
     * removed elsewhere.
     */
    private final CopyOnWriteArrayList<OnFileEventListener> mListeners = new CopyOnWriteArrayList<>();

    private final FileObserverMainHandler mMainHandler = new FileObserverMainHandler(Looper.getMainLooper(), this);

    private MultiFileObserver() {
    }

    public static class FileObserverWrapper {

        private final FileObserver observer;

        /**
         * Counts non-forced starts minus non-forced stops; forced calls leave it untouched.
         */
        private volatile AtomicInteger oNums;

        public FileObserverWrapper(FileObserver fileObserver) {
            this.observer = fileObserver;
            this.oNums = new AtomicInteger(0);
        }

        public void startWatching(boolean force) {
            FileObserver fileObserver = this.observer;
            // getAndIncrement returns the old value, so of two non-forced calls only the first
            // (count 0 to 1) starts the observer and the second just raises the count to 2.
            if (fileObserver != null && (force || this.oNums.getAndIncrement() <= 0)) {
                fileObserver.startWatching();
            }
        }

        public void stopWatching(boolean force) {
            FileObserver fileObserver = this.observer;
            if (fileObserver != null) {
                // With a count of 2, one non-forced stop leaves 1 and the observer keeps running;
                // only a decrement to 0 or below stops it.
                if (force || this.oNums.decrementAndGet() <= 0) {
                    fileObserver.stopWatching();
                }
            }
        }

        public boolean hasNoWatching() {
            return this.oNums.get() <= 0;
        }
    }

    /**
     * Double-checked locking; sInstance is volatile so a thread skipping the lock sees a fully
     * built instance.
     */
    public static MultiFileObserver getInstance() {
        if (sInstance == null) {
            synchronized (MultiFileObserver.class) {
                if (sInstance == null) {
                    sInstance = new MultiFileObserver();
                }
            }
        }
        return sInstance;
    }

    public void addFileEventListener(OnFileEventListener listener) {
        if (listener != null) {
            this.mListeners.add(listener);
        }
    }

    public boolean checkHasFolderRemoved() {
        return this.mRemovedFolderPath.size() > 0;
    }

    public boolean checkHasFolderRemoved(String path) {
        return this.mRemovedFolderPath.contains(path);
    }

    /**
     * A non-forced stop, so watchers whose count stays above zero remain registered and listeners
     * are kept; pending handler messages are dropped.
     */
    public void release() {
        stopWatching(false);
        this.mMainHandler.removeCallbacksAndMessages(null);
    }

    public void removeFileEventListener(OnFileEventListener listener) {
        if (listener != null) {
            this.mListeners.remove(listener);
        }
    }

    /**
     * Stops the watcher regardless of its count and unregisters it, but does not add the path to
     * the removed set.
     */
    public void removePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            FileObserverWrapper remove = this.mFileObservers.remove(path);
            if (remove != null) {
                remove.stopWatching(true);
            }
        }
    }

    public void restartWatching() {
        startWatching();
    }

    /**
     * Entries are dropped without stopping their observers.
     */
    public void clear() {
        this.mFileObservers.clear();
        this.mRemovedFolderPath.clear();
    }

    public void addFolders(Context context) {
        String standardDir;
        String callDir;
        String interviewDir;
        String meetingDir;
        // Both roots end with a separator so the relative folder names below join directly.
        String sdcardRoot = SettingsAdapter.getInstance().getStorageSdcard() + File.separatorChar;
        String phoneRoot = SettingsAdapter.getInstance().getStoragePhone() + File.separatorChar;
        String recordingsDir = "Recordings";
        if (BaseUtil.isAndroidQOrLater()) {
            recordingsDir = Environment.DIRECTORY_MUSIC + File.separator + "Recordings";
            standardDir = "Music/Recordings/Standard Recordings";
            callDir = "Music/Recordings/Call Recordings";
            interviewDir = "Music/Recordings/Interview Recordings";
            meetingDir = "Music/Recordings/Meeting Recordings";
        } else {
            standardDir = "Recordings/Standard Recordings";
            callDir = "Recordings/Call Recordings";
            interviewDir = "Recordings/Interview Recordings";
            meetingDir = "Recordings/Meeting Recordings";
        }
        // On Q or later the Music folders themselves are watched in addition to the recording
        // folders inside them.
        if (BaseUtil.isAndroidQOrLater()) {
            addPath(sdcardRoot + Environment.DIRECTORY_MUSIC);
            addPath(phoneRoot + Environment.DIRECTORY_MUSIC);
        }
        addPath(sdcardRoot + recordingsDir);
        addPath(phoneRoot + recordingsDir);
        addPath(sdcardRoot + standardDir);
        addPath(phoneRoot + standardDir);
        addPath(sdcardRoot + callDir);
        addPath(phoneRoot + callDir);
        addPath(sdcardRoot + interviewDir);
        addPath(phoneRoot + interviewDir);
        addPath(sdcardRoot + meetingDir);
        addPath(phoneRoot + meetingDir);
        // One extra folder under the sdcard root only, with a Music prefix from Android R on.
        if (BaseUtil.isOnePlus()) {
            addPath(sdcardRoot + (BaseUtil.isAndroidROrLater() ? "Music/Record/SoundRecord" : "Record/SoundRecord"));
        }
    }

    /**
     * Delivers to each non-null listener in registration order.
     */
    public void onEvent(int event, String fileName, String path) {
        Iterator<OnFileEventListener> it = this.mListeners.iterator();
        while (it.hasNext()) {
            OnFileEventListener next = it.next();
            if (next != null) {
                next.onFileObserver(event, fileName, path);
            }
        }
    }

    public void stopWatching(boolean force) {
        DebugUtil.v(TAG, "stopWatching");
        // Removing entries during this loop is allowed because ConcurrentHashMap iterators are
        // weakly consistent.
        for (Map.Entry<String, FileObserverWrapper> next : this.mFileObservers.entrySet()) {
            if (next.getValue() != null) {
                next.getValue().stopWatching(force);
                // Non-forced: an entry whose count is still positive stays registered, e.g. a path
                // started twice survives one stop.
                if (!force) {
                    if (!next.getValue().hasNoWatching()) {
                        continue;
                    }
                }
                this.mFileObservers.remove(next.getKey());
            }
        }
        // Only a forced stop clears listeners, so release keeps them.
        if (force) {
            this.mListeners.clear();
        }
    }

    public void addPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            DebugUtil.v(TAG, "addPath= :" + path);
            // Paths already registered are skipped, so a second call never creates a second
            // observer.
            if (this.mFileObservers.get(path) == null) {
                DebugUtil.v(TAG, "addPath name:" + FileUtils.getDisplayNameByPath(path));
                final File file = new File(path);
                // A missing folder gets no watcher, only an entry in the removed set for
                // startDeleteFoldWatching to retry.
                if (!file.exists()) {
                    this.mRemovedFolderPath.add(path);
                    return;
                }
                FileObserver fileObserver = new FileObserver(file) {
                    @Override
                    public void onEvent(int event, String name) {
                        String folderPrefix;
                        if (path.endsWith(File.separator)) {
                            folderPrefix = path;
                        } else {
                            folderPrefix = path + File.separator;
                        }
                        // For path "/sdcard/Recordings" and name "a.mp3" this gives
                        // "/sdcard/Recordings/a.mp3"; an empty or null name gives the folder path
                        // with a trailing separator.
                        String fullPath = folderPrefix + (TextUtils.isEmpty(name) ? "" : name);
                        // DELETE_SELF or MOVE_SELF: the watched folder and its sub folders are gone
                        if (event == 1024 || event == 2048) {
                            MultiFileObserver.this.mFileObservers.keySet().forEach(key -> {
                                // Matching on folderPrefix rather than path keeps "/x/Recordings2"
                                // from being caught by a removal of "/x/Recordings".
                                if (key.equals(path) || key.startsWith(folderPrefix)) {
                                    MultiFileObserver.this.mRemovedFolderPath.add(key);
                                    MultiFileObserver.this.removePath(key);
                                    DebugUtil.v(TAG, "onEvent event=" + event + " add removed name:" + key);
                                }
                            });
                        }
                        // MOVED_FROM, DELETE, DELETE_SELF and MOVE_SELF go through the main handler
                        if (event == 64 || event == 512 || event == 1024 || event == 2048) {
                            MultiFileObserver.this.mMainHandler.dispatchMessage(event, name, fullPath);
                        } else {
                            MultiFileObserver.this.onEvent(event, name, fullPath);
                        }
                    }
                };
                // The new watcher is registered with a count of 0 and is not started until
                // startWatching runs.
                this.mFileObservers.put(path, new FileObserverWrapper(fileObserver));
            }
        }
    }

    /**
     * Non-forced starts, so calling this twice raises every count by 2 and needs two non-forced
     * stops to undo.
     */
    public void startWatching() {
        DebugUtil.v(TAG, "startWatching");
        Iterator<FileObserverWrapper> it = this.mFileObservers.values().iterator();
        while (it.hasNext()) {
            FileObserverWrapper next = it.next();
            if (next != null) {
                next.startWatching(false);
            }
        }
    }

    public void startDeleteFoldWatching() {
        DebugUtil.v(TAG, "startDeleteFoldWatching");
        ArrayList<String> restoredPaths = new ArrayList<>();
        // Iterates a snapshot so addPath may add to the set while the loop runs; a path still
        // missing is simply skipped.
        for (String folderPath : this.mRemovedFolderPath.toArray(new String[0])) {
            addPath(folderPath);
            FileObserverWrapper fileObserverWrapper = this.mFileObservers.get(folderPath);
            if (fileObserverWrapper != null) {
                DebugUtil.v(TAG, "addPath(fold):" + folderPath);
                restoredPaths.add(folderPath);
                // Forced stop then start resets the observer without touching its count, which
                // stays 0 for a freshly added watcher, so a later stopWatching(false) removes it.
                fileObserverWrapper.stopWatching(true);
                fileObserverWrapper.startWatching(true);
            }
        }
        // Removal happens after the loop so only restored paths leave the set.
        Iterator<String> it = restoredPaths.iterator();
        while (it.hasNext()) {
            this.mRemovedFolderPath.remove(it.next());
        }
    }

    /**
     * Returns the live set, so callers see later changes and can modify it.
     */
    public Set<String> getRemovedFolderPath() {
        return this.mRemovedFolderPath;
    }
}
