// Stands in for the cloud SDK's CloudIOFileListenerMgr (com.heytap.cloudkit, vendor code): keeps the listeners of each
// file being transferred (by the file's key) and hands them its progress and its end.
package com.heytap.cloudkit.libsync.io.scheduler;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudIOFileListenerMgr {
    private final Map<String, List<CloudIOFileListener>> listeners = new ConcurrentHashMap<>();

    public void addCloudIOFileListener(CloudIOFile file, CloudDataType type, CloudIOFileListener listener) {
        if (listener != null) {
            listeners.computeIfAbsent(file.getKey(type), key -> new CopyOnWriteArrayList<>()).add(listener);
        }
    }

    public void onProgress(CloudIOFile file, CloudDataType type, double progress) {
        List<CloudIOFileListener> list = listeners.get(file.getKey(type));
        if (list != null) {
            for (CloudIOFileListener listener : list) {
                listener.onProgress(file, type, progress);
            }
        }
    }

    /** The file's listeners hear its end once and are dropped. */
    public void finish(CloudIOFile file, CloudDataType type, CloudKitError error) {
        List<CloudIOFileListener> list = listeners.remove(file.getKey(type));
        if (list != null) {
            for (CloudIOFileListener listener : list) {
                listener.onFinish(file, type, error);
            }
        }
    }
}
