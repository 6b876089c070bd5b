/*
 * Converts between durations and text. It parses "h:m:s.ff" or "m:s.ff" strings into milliseconds.
 * It turns millisecond durations into clock-style strings, localized spoken hints and
 * accessibility descriptions, and turns an epoch time into a compact timestamp string. The clock
 * formatters split a duration into days, hours, minutes, seconds and centiseconds, then pick a
 * string resource by size. The ExclusiveMill variants reuse those strings and cut off their ends.
 * Resources come either from a passed Context or from BaseApplication's application context.
 */
package com.renlano.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.renlano.base.BaseApplication;
import com.renlano.base.R;

import java.util.Calendar;
import java.util.Locale;

public class TimeUtils {
    public static final int TIME_MS_100 = 100;
    public static final long TIME_ONE_SECOND_LONG = 1000L;
    public static final int TIME_ONE_SECOND = 1000;
    public static final int TIME_MS_10000 = 10000;
    public static final long DELAY_2000 = 2000;
    public static final int SECONDS_1000 = 1000;
    private static final String TAG = "TimeUtils";
    private static final int HOUR_10 = 10;
    private static final int SIX_MINUTES_3600 = 3600;
    private static final int MINUTES_60 = 60;
    private static final int TWENTY_FOUR_24 = 24;
    private static final int NUMBER_10 = 10;
    private static final int THREE = 3;

    /**
     * Returns milliseconds, not seconds: "01:05.25" gives (1*60+5)*1000 + 25*10 = 65,250. The
     * digits after the dot are read as an integer and multiplied by 10, so they act as
     * centiseconds. Strings with anything other than two or three colon-separated parts give 0,
     * and non-numeric parts throw NumberFormatException.
     */
    public static int getSecTime(String sTime) {
        int sec = 0;
        if (TextUtils.isEmpty(sTime)) {
            return sec;
        }
        int index = sTime.indexOf(".");
        int millSec = 0;
        String timeString = sTime;
        // A dot at position 0 is not treated as a separator, so it stays in the first part.
        if (index > 0) {
            millSec = Integer.parseInt(sTime.substring(index + 1));
            timeString = sTime.substring(0, index);
        }
        DebugUtil.i(TAG, "getSecTime, the millSec is " + millSec
                + ", the secondStr is " + timeString + " ,timeFormat = " + sTime);
        String[] parts = timeString.split(":");
        int length = parts != null ? parts.length : 0;
        if (length == TimeUtils.THREE) {
            //TwentyFour ,min, second 转换为时长毫秒。
            //get milliseconds time
            sec = (Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
                    + Integer.parseInt(parts[2])) * TIME_ONE_SECOND + millSec * 10;
        } else if (length == 2) {
            //min, second 转换为时长毫秒。
            //get milliseconds time
            sec = (Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) * TIME_ONE_SECOND + millSec * 10;
        } else {
            return sec;
        }
        return sec;
    }

    public static String getDurationHint(Context context, long time) {
        return getDurationHint(context, time, false);
    }

    /**
     * Splits whole seconds into hours, minutes and seconds and uses the resource for the largest
     * nonzero unit: 3,725,000 ms gives 1 h 2 min 5 s. A negative time or a null context gives an
     * empty string. With needAtLeastOne set, anything under one second is reported as 1 second
     * instead of 0.
     */
    public static String getDurationHint(Context context, long time, boolean needAtLeastOne) {
        if (context == null || time < 0) {
            return "";
        }
        // Integer division drops the leftover milliseconds, so 1,999 ms counts as 1 second.
        long timeSecond = time / TIME_ONE_SECOND;
        long hour = timeSecond / SIX_MINUTES_3600;
        long min = (timeSecond - hour * SIX_MINUTES_3600) / MINUTES_60;
        long sec = timeSecond - hour * SIX_MINUTES_3600 - min * MINUTES_60;

        Resources resources = context.getResources();
        if (hour > 0) {
            return resources.getString(R.string.duration_hint_with_hour, hour, min, sec);
        } else if (min > 0) {
            return resources.getString(R.string.duration_hint_with_min, min, sec);
        } else {
            return resources.getString(R.string.duration_hint_with_sec, needAtLeastOne && sec == 0 ? 1 : sec);
        }
    }

    /**
     * Concatenates year, month, day, hour, minute, second and millisecond in the default time
     * zone, with no separators, each padded to at least two digits. Calendar months start at 0,
     * hence month + 1: month index 2 becomes "03".
     */
    public static String getDateString(Long aLong) {
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTimeInMillis(aLong.longValue());
        int year = nowTime.get(Calendar.YEAR);
        int month = nowTime.get(Calendar.MONTH);
        int day = nowTime.get(Calendar.DAY_OF_MONTH);
        int hour = nowTime.get(Calendar.HOUR_OF_DAY);
        int minute = nowTime.get(Calendar.MINUTE);
        int second = nowTime.get(Calendar.SECOND);
        int mills = nowTime.get(Calendar.MILLISECOND);
        String dateString = TimeUtils.formateTwoNumber(year) + TimeUtils.formateTwoNumber(month + 1) + TimeUtils.formateTwoNumber(day)
                + TimeUtils.formateTwoNumber(hour) + TimeUtils.formateTwoNumber(minute) + TimeUtils.formateTwoNumber(second) + TimeUtils.formateTwoNumber(mills);
        DebugUtil.d(TAG, "getDateString result: year: " + year + ", month: " + (month + 1) + ", day: " + day + ", hour: " + hour + ", minute: " + minute + " second: " + second + ", miliseconde: " + mills);
        return dateString;
    }

    /**
     * Pads 0 to 9 with one leading zero. Numbers of 10 and above, and negative numbers, are
     * returned unchanged: 7 gives "07" and -3 gives "-3".
     */
    public static String formateTwoNumber(int number) {
        if (number < 10) {
            return "0" + String.valueOf(number);
        } else {
            return String.valueOf(number);
        }
    }

    /**
     * True when the two durations fall on opposite sides of 1 h, 10 h or 24 h, the limits at which
     * getFormatTimeByMillisecond switches format. A value exactly on a limit counts as the upper
     * side, as it does in the formatter.
     */
    public static boolean compareTimeCrossBreakpoint(long timeA, long timeB) {
        long max = Math.max(timeA, timeB);//大的值
        long mix = Math.min(timeA, timeB);//小的值
        // The limits are in milliseconds. The int products fit because 86,400,000 is below
        // Integer.MAX_VALUE.
        long oneDay = 1000 * 60 * 60 * 24;
        long tenHour = 1000 * 60 * 60 * 10;
        long oneHour = 1000 * 60 * 60;
        // Example: 30 minutes and 2 hours cross only the one-hour limit, so the method returns
        // true.
        boolean crossOneDay = max >= oneDay && mix < oneDay;
        boolean crossTenHour = max >= tenHour && mix < tenHour;
        boolean crossOneHour = max >= oneHour && mix < oneHour;
        return crossOneDay || crossTenHour || crossOneHour;
    }

    public static String getFormatTimeByMillisecond(long millisecond) {
        return getFormatTimeByMillisecond(millisecond, false);
    }

    /**
     * Picks one of four formats by size: time_day from one day up, time_ten_hour from 10 hours,
     * time_one_hour from 1 hour, and time_default (minute, second, centisecond) for anything
     * smaller. Example: 3,723,450 ms is 1 h 2 min 3 s 45 cs and uses time_one_hour. Zero or
     * negative input prints three zeros.
     */
    public static String getFormatTimeByMillisecond(long millisecond, boolean isRecorderMain) {
        // 24 hours
        long day = millisecond / TWENTY_FOUR_24 / SIX_MINUTES_3600 / TIME_ONE_SECOND;
        // Each remainder subtracts the whole units already taken, so every later field stays below
        // one day, hour, minute or second.
        long dayRemainder = millisecond - day * TWENTY_FOUR_24 * SIX_MINUTES_3600 * TIME_ONE_SECOND;
        long hour = dayRemainder / SIX_MINUTES_3600 / TIME_ONE_SECOND;
        long hourRemainder = dayRemainder - hour * SIX_MINUTES_3600 * TIME_ONE_SECOND;
        long minute = hourRemainder / MINUTES_60 / TIME_ONE_SECOND;
        long minuteRemainder = hourRemainder - minute * MINUTES_60 * TIME_ONE_SECOND;
        long second = minuteRemainder / TIME_ONE_SECOND;
        long centisecond = (minuteRemainder - second * TIME_ONE_SECOND) / NUMBER_10;// 保留到百分之一秒的时间
        Locale locale = Locale.getDefault();
        Integer defaultTime = 0;
        if (day > 0) {
            return String
                .format(locale, BaseApplication.getAppContext().getString(R.string.time_day), day, hour, minute, second, centisecond);
        } else if (hour >= HOUR_10) {
            return String
                .format(locale, BaseApplication.getAppContext().getString(R.string.time_ten_hour), hour, minute, second, centisecond);
        } else if (hour > 0) {
            return String
                .format(locale, BaseApplication.getAppContext().getString(R.string.time_one_hour), hour, minute, second, centisecond);
        } else if (millisecond > 0) {
            // In recorder main mode, a nonzero duration under one second is shown as 0 minutes, 1
            // second and 0 centiseconds, so it does not read as all zeros.
            if (isRecorderMain && minute == 0 && second == 0) {
                return String.format(locale, BaseApplication.getAppContext().getString(R.string.time_default),
                        defaultTime, 1, defaultTime);
            } else {
                return String.format(locale, BaseApplication.getAppContext().getString(R.string.time_default),
                        minute, second, centisecond);
            }
        } else {
            return String.format(locale, BaseApplication.getAppContext().getString(R.string.time_default),
                    defaultTime, defaultTime, defaultTime);
        }
    }

    public static String getFormatTimeExclusiveMill(long millisecond) {
        return getFormatTimeExclusiveMill(millisecond, false);
    }

    /**
     * Returns the formatted string without its last three characters, or null when that string is
     * empty.
     */
    public static String getFormatTimeExclusiveMill(long millisecond, boolean isRecorderMaintoast) {
        String formatTime = getFormatTimeByMillisecond(millisecond, isRecorderMaintoast);
        if (!TextUtils.isEmpty(formatTime)) {
            //都把毫秒值去掉,仅显示 00:00:00, 00小时00分00秒, 00min00sec
            return formatTime.substring(0, formatTime.length() - 3);
        }
        return null;
    }

    /**
     * Splits the duration the same way as getFormatTimeByMillisecond. Every case below a day uses
     * time_ten_hour with four values and passes 0 for a zero hour, so durations under an hour
     * still show an hour field. In toast mode, a nonzero duration under one second becomes 0 h 0
     * min 1 s 0 cs.
     */
    public static String getFormatTimeByMillisecondLeastHour(long millisecond, boolean isRecorderMaintoast) {
        // 24 hours
        long day = millisecond / TWENTY_FOUR_24 / SIX_MINUTES_3600 / TIME_ONE_SECOND;
        long dayRemainder = millisecond - day * TWENTY_FOUR_24 * SIX_MINUTES_3600 * TIME_ONE_SECOND;
        long hour = dayRemainder / SIX_MINUTES_3600 / TIME_ONE_SECOND;
        long hourRemainder = dayRemainder - hour * SIX_MINUTES_3600 * TIME_ONE_SECOND;
        long minute = hourRemainder / MINUTES_60 / TIME_ONE_SECOND;
        long minuteRemainder = hourRemainder - minute * MINUTES_60 * TIME_ONE_SECOND;
        long second = minuteRemainder / TIME_ONE_SECOND;
        long centisecond = (minuteRemainder - second * TIME_ONE_SECOND) / NUMBER_10;// 保留到百分之一秒的时间
        Locale locale = Locale.getDefault();
        Integer defaultTime = 0;
        if (day > 0) {
            return String
                    .format(locale, BaseApplication.getAppContext().getString(R.string.time_day), day, hour, minute, second, centisecond);
        } else if (hour >= HOUR_10) {
            return String
                    .format(locale, BaseApplication.getAppContext().getString(R.string.time_ten_hour), hour, minute, second, centisecond);
        } else if (hour > 0) {
            return String
                    .format(locale, BaseApplication.getAppContext().getString(R.string.time_ten_hour), hour, minute, second, centisecond);
        } else if (millisecond > 0) {
            if (isRecorderMaintoast && minute == 0 && second == 0) {
                return String.format(locale, BaseApplication.getAppContext().getString(R.string.time_ten_hour),
                        defaultTime, defaultTime, 1, defaultTime);
            } else {
                return String.format(locale, BaseApplication.getAppContext().getString(R.string.time_ten_hour),
                        defaultTime, minute, second, centisecond);
            }
        } else {
            return String.format(locale, BaseApplication.getAppContext().getString(R.string.time_ten_hour),
                    defaultTime, defaultTime, defaultTime, defaultTime);
        }
    }

    /**
     * Cuts the last three characters from the least-hour format, in the same way as
     * getFormatTimeExclusiveMill.
     */
    public static String getFormatTimeExclusiveMillLeastHour(long millisecond, boolean isRecorderMaintoast) {
        String formatTime = getFormatTimeByMillisecondLeastHour(millisecond, isRecorderMaintoast);
        if (!TextUtils.isEmpty(formatTime)) {
            //都把毫秒值去掉,仅显示 00:00:00, 00小时00分00秒, 00min00sec
            return formatTime.substring(0, formatTime.length() - 3);
        }
        return null;
    }

    /**
     * Formats whole seconds as zero-padded hours, minutes and seconds in the default locale. Hours
     * are not wrapped at 24, so 90,061 gives "25:01:01". Negative input gives an empty string.
     */
    public static String getDisplayTimeInSec(int timeInSec) {
        if (timeInSec < 0) {
            return "";
        }
        int hour = timeInSec / 3600;
        int minute = timeInSec / 60 % 60;
        int sec = timeInSec % 60;
        return String.format("%02d:%02d:%02d", hour, minute, sec);
    }


    /**
     * duration must not be null, because it is unboxed to a long for the delegated call.
     */
    public static String getContentDescriptionForTimeDuration(Long duration) {
        return getFormatContentDescriptionTimeByMillisecond(BaseApplication.getAppContext(), duration);
    }

    /**
     * Works like getDurationHint but adds a day unit and has no needAtLeastOne option. It picks
     * the largest nonzero unit: 90,061,000 ms is 1 day 1 h 1 min 1 s and uses the day resource.
     * Under one second, and for negative input, it reports 0 minutes 0 seconds through the minute
     * resource. A null context gives an empty string.
     */
    public static String getFormatContentDescriptionTimeByMillisecond(Context context, long millisecond) {
        //统一用时间叠加
        long dayMillis = 86400000L;
        long hourMillis = 3600000L;
        long minuteMillis = 60000L;
        long day = millisecond / dayMillis;
        long dayRemainder = millisecond - dayMillis * day;
        long hour = dayRemainder / hourMillis;
        long hourRemainder = dayRemainder - hourMillis * hour;
        long minute = hourRemainder / minuteMillis;
        long secondRemainder = hourRemainder - minuteMillis * minute;
        long second = secondRemainder / 1000;
        Locale locale = Locale.getDefault();
        if (context == null) {
            DebugUtil.i(TAG, "getformatContentDiscriptionTimeByMillisecond context is null, return");
            return "";
        }
        if (day > 0) {
            return String.format(locale, context.getString(R.string.talkback_day_hour_min_seceod), day, hour, minute, second);
        } else if (hour > 0) {
            return String.format(locale, context.getString(R.string.duration_hint_with_hour), hour, minute, second);
        } else if (minute > 0) {
            return String.format(locale, context.getString(R.string.duration_hint_with_min), minute, second);
        } else if (second > 0) {
            return String.format(locale, context.getString(R.string.duration_hint_with_sec), second);
        } else {
            return String.format(locale, context.getString(R.string.duration_hint_with_min), 0, 0);
        }
    }
}
