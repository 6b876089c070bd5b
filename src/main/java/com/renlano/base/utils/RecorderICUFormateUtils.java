/*
 * Formats dates and times for display with java.text.DateFormat instances built for the current
 * default locale and kept in one shared instance. getInstance creates that instance on demand and
 * calls initDateAndTime each time, which rebuilds all nine formatters when the default Locale
 * object has changed. reset drops the instance so the next getInstance builds everything again.
 * formatDate and formatTime pick a formatter by DateAndTimeFormatType, and formatDateTime uses a
 * fixed long date with medium time. The static formatDateTimeDateUtils goes through the platform
 * DateUtils with the application context instead.
 */
package com.renlano.base.utils;

import android.text.format.DateUtils;

import com.renlano.base.BaseApplication;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class RecorderICUFormateUtils {
    public static final String TAG = "RecorderICUFormateUtils";
    private DateFormat mFullDateFormat = null;
    private DateFormat mLongDateFormat = null;
    private DateFormat mMediumDateFormat = null;
    private DateFormat mShortDateFormat = null;
    private DateFormat mFullTimeFormat = null;
    private DateFormat mLongTimeFormat = null;
    private DateFormat mMediumTimeFormat = null;
    private DateFormat mShortimeFormat = null;
    private DateFormat mDateTimeFormat = null;
    /**
     * Starts null, so the first initDateAndTime always builds every formatter; after getInstance
     * none of them is null.
     */
    private Locale mLocale = null;
    private static RecorderICUFormateUtils sInstance;

    /**
     * Constructor of RecorderICUFormateUtils.
     */
    private RecorderICUFormateUtils() {
    }

    /**
     * format date time use DateUtils
     * @param datemillis timemillis
     * @param type format type
     * @return String date & time
     */
    public static String formatDateTimeDateUtils(Long datemillis, int type) {
        try {
            // A null datemillis fails on unboxing inside the try, so it yields an empty string
            // like any other exception.
            return DateUtils.formatDateTime(BaseApplication.getAppContext(), datemillis, type);
        } catch (Exception e) {
            DebugUtil.e(TAG, "formatDateTimeDateUtils", e);
        }
        return "";
    }

    /**
     * Get a RecorderICUFormateUtils
     * @return RecorderICUFormateUtils
     */
    public static synchronized RecorderICUFormateUtils getInstance() {
        if (sInstance == null) {
            sInstance = new RecorderICUFormateUtils();
        }
        // Runs on every call, not only at creation, so callers must call getInstance again after a
        // locale change to get rebuilt formatters.
        sInstance.initDateAndTime();
        return sInstance;
    }

    /**
     * Init current date and time format, Init when language change.
     */
    private void initDateAndTime() {
        final Locale current = Locale.getDefault();
        // Compares references, not values: an equal Locale in a different object still rebuilds,
        // while the same object skips the work.
        if (mLocale != current) {
            mLocale = current;

            mFullDateFormat = DateFormat.getDateInstance(DateFormat.FULL, current);
            mLongDateFormat = DateFormat.getDateInstance(DateFormat.LONG, current);
            mMediumDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM,
                    current);
            mShortDateFormat = DateFormat.getDateInstance(DateFormat.SHORT, current);

            mFullTimeFormat = DateFormat.getTimeInstance(DateFormat.FULL, current);
            mLongTimeFormat = DateFormat.getTimeInstance(DateFormat.LONG, current);
            mMediumTimeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM,
                    current);
            mShortimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, current);
            // Long date style paired with medium time style, the combination formatDateTime uses.
            mDateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.LONG,
                    DateFormat.MEDIUM, current);
        }
    }

    /**
     * Reset all date or time formate
     */
    public static synchronized void reset() {
        // Only the static reference is cleared; an instance a caller still holds keeps its
        // formatters.
        sInstance = null;
    }

    /**
     * Get a Date format String with specified style.
     * @param date date
     * @param style style
     * @return String
     */
    public String formatDate(Date date, DateAndTimeFormatType style) {
        // A null style throws NullPointerException at the switch; a null formatter falls through
        // to the empty string.
        switch (style) {
            case FULL:
                if (mFullDateFormat != null) {
                    return mFullDateFormat.format(date);
                }
                break;
            case LONG:
                if (mLongDateFormat != null) {
                    return mLongDateFormat.format(date);
                }
                break;
            case MEDIUM:
                if (mMediumDateFormat != null) {
                    return mMediumDateFormat.format(date);
                }
                break;
            case SHORT:
                if (mShortDateFormat != null) {
                    return mShortDateFormat.format(date);
                }
                break;
        }
        return "";
    }

    /**
     * Get a DateTime format String for show.
     * @param date date
     * @return String
     */
    public String formatDateTime(Date date) {
        try {
            // Any exception from formatting is logged and turns into an empty string.
            return mDateTimeFormat.format(date);
        } catch (Exception e) {
            DebugUtil.e(TAG, "formatDateTime", e);
        }
        return "";
    }

    /**
     * Get a Time format String with specified style.
     * @param date date
     * @param style style
     * @return String
     */
    public String formatTime(Date date, DateAndTimeFormatType style) {
        // Same mapping as formatDate but over the four time formatters.
        switch (style) {
            case FULL:
                if (mFullTimeFormat != null) {
                    return mFullTimeFormat.format(date);
                }
                break;
            case LONG:
                if (mLongTimeFormat != null) {
                    return mLongTimeFormat.format(date);
                }
                break;
            case MEDIUM:
                if (mMediumTimeFormat != null) {
                    return mMediumTimeFormat.format(date);
                }
                break;
            case SHORT:
                if (mShortimeFormat != null) {
                    return mShortimeFormat.format(date);
                }
                break;
            default:
                break;
        }
        return "";
    }

    /**
     * DateFormat Type.
     */
    public static enum DateAndTimeFormatType {
        /**
         * Each value selects the DateFormat style constant of the same name in formatDate and
         * formatTime.
         */
        FULL, LONG, MEDIUM, SHORT
    };
}
