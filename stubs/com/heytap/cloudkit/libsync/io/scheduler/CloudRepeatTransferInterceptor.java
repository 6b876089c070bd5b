// Stands in for the cloud SDK's CloudRepeatTransferInterceptor (com.heytap.cloudkit, vendor code): refuses a file's
// transfer when the same file (type, module, zone, direction, md5 and path) has already been transferred as often in
// the last day as CloudRepeatFileConfig allows. Records live in memory, per data type.
package com.heytap.cloudkit.libsync.io.scheduler;

import com.heytap.cloudkit.libcommon.config.CloudRepeatFileConfig;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CloudRepeatTransferInterceptor {
    private static final long ONE_DAY_MS = 24L * 60 * 60 * 1000;
    private static final Map<String, Map<String, List<Long>>> RECORDS = new HashMap<>();

    private CloudRepeatTransferInterceptor() {
    }

    private static String fileKey(CloudIOFile file) {
        return file.getModule() + "#" + file.getZone() + "#" + file.getType() + "#" + file.getMd5() + "#" + file.getFilePath();
    }

    private static Map<String, List<Long>> records(CloudDataType type) {
        Map<String, List<Long>> map = RECORDS.get(type.getType());
        if (map == null) {
            map = new HashMap<>();
            RECORDS.put(type.getType(), map);
        }
        return map;
    }

    public static synchronized boolean intercept(CloudDataType type, CloudIOFile file) {
        List<Long> times = records(type).get(fileKey(file));
        if (times == null) {
            return false;
        }
        long since = System.currentTimeMillis() - ONE_DAY_MS;
        int count = 0;
        for (long time : times) {
            if (time > since) {
                count++;
            }
        }
        return count >= CloudRepeatFileConfig.getDefault().getMaxCountInOneDay();
    }

    public static synchronized void recordTransferResult(CloudDataType type, CloudIOFile file, CloudKitError error) {
        String key = fileKey(file);
        Map<String, List<Long>> map = records(type);
        List<Long> times = map.get(key);
        if (times == null) {
            times = new ArrayList<>();
            map.put(key, times);
        }
        times.add(System.currentTimeMillis());
    }

    public static synchronized void removeExpiredRecord(CloudDataType type) {
        long since = System.currentTimeMillis() - ONE_DAY_MS;
        Iterator<Map.Entry<String, List<Long>>> it = records(type).entrySet().iterator();
        while (it.hasNext()) {
            List<Long> times = it.next().getValue();
            times.removeIf(time -> time <= since);
            if (times.isEmpty()) {
                it.remove();
            }
        }
    }

    public static synchronized void removeRecords(CloudDataType type) {
        RECORDS.remove(type.getType());
    }
}
