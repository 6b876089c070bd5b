package com.heytap.cloudkit.libsync.metadata.helper;

import android.text.TextUtils;

import com.heytap.cloudkit.libsync.service.CloudDataType;

/**
 * 工具类
 *
 *
 */

public class Utils {

    private static final String SEPARATOR = "_";
    private static final int FULL_KEY_SEGMENT_COUNT = 3;
    private static final String FULL_KEY_SEPARATOR = "#";
    private static final String DEFAULT_SEGMENT = "NULL";

    /**
     * Returns true for zero arguments, and false at the first null.
     */
    public static boolean checkNotNull(Object... obj) {
        for (Object o : obj) {
            if (o == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Full key is "<type>#<module>#<zone>". Returns "" if any part is null or empty. The segment
     * getters below read it back.
     */
    public static String getKey(CloudDataType cloudDataType, String module, String zone) {
        if (cloudDataType == null) {
            return "";
        }
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(zone)) {
            return "";
        }

        return cloudDataType.getType() + FULL_KEY_SEPARATOR + module + FULL_KEY_SEPARATOR + zone;
    }

    /**
     * common method: split full key from left to right, then find the target segment index
     *
     * @param fullKey
     * @param index
     * @param defaultSegment
     * @return
     */
    private static String getSegmentFromFullKey(String fullKey, int index, String defaultSegment) {
        // "NULL" is returned for an empty key, an index outside 0..2, or a key that does not have
        // exactly three parts.
        if (TextUtils.isEmpty(fullKey)) {
            return defaultSegment;
        }
        if (index < 0 || index >= FULL_KEY_SEGMENT_COUNT) {
            return defaultSegment;
        }
        // If module or zone contains "#", the split gives more than three parts. Example:
        // "t#a#b#z" has four parts, so every getter returns "NULL".
        String[] split = fullKey.split(FULL_KEY_SEPARATOR);
        if (split.length != FULL_KEY_SEGMENT_COUNT) {
            return defaultSegment;
        }
        return split[index];
    }

    /**
     * Joins with "_", not "#", so the segment getters cannot parse this key. Example: "a" and "b"
     * give "a_b".
     */
    public static String getKey(String module, String zone) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(zone)) {
            return "";
        }
        return module + SEPARATOR + zone;
    }

    public static String getKey(CloudDataType recordDataType, String zone) {
        if (recordDataType == null || TextUtils.isEmpty(zone)) {
            return "";
        }
        // The same "_" form, here with the data type's getType value in place of the module.
        return recordDataType.getType() + SEPARATOR + zone;
    }

    /**
     * get cloudDataType from full key
     * key: cloudDataType#container#zone(from left to right)
     *
     * @param fullKey
     * @return
     */
    public static String getCloudDataTypeFromFullKey(String fullKey) {
        return getSegmentFromFullKey(fullKey, 0, DEFAULT_SEGMENT);
    }

    /**
     * get container from full key
     * key: cloudDataType#container#zone(from left to right)
     *
     * @param fullKey
     * @return
     */
    public static String getContainerFromFullKey(String fullKey) {
        return getSegmentFromFullKey(fullKey, 1, DEFAULT_SEGMENT);
    }

    /**
     * get zone from full key
     * key: cloudDataType#container#zone(from left to right)
     *
     * @param fullKey
     * @return
     */
    public static String getZoneFromFullKey(String fullKey) {
        return getSegmentFromFullKey(fullKey, 2, DEFAULT_SEGMENT);
    }

}
