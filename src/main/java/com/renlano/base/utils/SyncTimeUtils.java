/*
 * Maps a sync failure count to a back-off delay that grows in steps from 5 minutes to 30 minutes,
 * 1 hour, 3 hours and then 6 hours.
 */
package com.renlano.base.utils;

import java.util.Random;

public class SyncTimeUtils {
    public static final int MAX_COUNT = 5;
    public static final int FAILED_1_COUNT = 1;
    private static final int FAILED_2_COUNT = 2;
    private static final int FAILED_3_COUNT = 3;
    private static final int FAILED_4_COUNT = 4;
    private static final int FAILED_5_COUNT = 5;

    public static final long TIME_1_MIN =1000L * 60;
    public static final long TIME_5_MIN =1000L * 60 * 5;
    public static final long TIME_30_MIN =1000L * 60 * 30;
    public static final long TIME_1_HOUR =1000L * 60 * 60;
    public static final long TIME_3_HOUR =1000L * 60 * 60 * 3;
    public static final long TIME_6_HOUR =1000L * 60 * 60 * 6;
    /**
     * Counts outside 1 to 5, including zero and negatives, get the 6 hour step. Each result adds 0
     * to 59,999 ms of random jitter: times 2 gives 1,800,000 ms plus 0 to 59,999 ms.
     */
    public static long getRetryDelayTime(int times){
        Random r = new Random();
        if (times ==1 ) {
            return TIME_5_MIN + r.nextInt(1000 * 60);
        } else if (times ==2 ) {
            return TIME_30_MIN + r.nextInt(1000 * 60);
        } else if (times ==3 ) {
            return TIME_1_HOUR + r.nextInt(1000 * 60);
        } else if (times ==4 ) {
            return TIME_3_HOUR + r.nextInt(1000 * 60);
        } else if (times ==5 ) {
            return TIME_6_HOUR + r.nextInt(1000 * 60);
        }
        return TIME_6_HOUR + r.nextInt(1000 * 60);
    }

    /**
     * Uses the same steps as getRetryDelayTime but adds no jitter, so the result is repeatable.
     */
    private static long getDeltaTime(int failCount) {
        if (failCount == FAILED_1_COUNT) {
            return TIME_5_MIN;
        } else if (failCount == FAILED_2_COUNT) {
            return TIME_30_MIN;
        } else if (failCount == FAILED_3_COUNT) {
            return TIME_1_HOUR;
        } else if (failCount == FAILED_4_COUNT) {
            return TIME_3_HOUR;
        } else {
            return TIME_6_HOUR;
        }
    }

    /**
     * Returns the next sync time: failCount 3 with a syncTime of T gives T + 3,600,000.
     */
    public static long getTime(int failCount, long syncTime) {
        return syncTime + getDeltaTime(failCount);
    }
}
