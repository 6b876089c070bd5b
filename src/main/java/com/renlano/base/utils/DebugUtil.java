/*
 * Every call adds "Recorder:" before the tag and replaces a null message with the text "null"
 * before handing both to android.util.Log. v, d and their aliases s and log check isLogOpen on
 * each call unless forced. recordExceptionMessage and logException turn a throwable into a
 * stack-trace string or an error line.
 */
package com.renlano.base.utils;

import android.util.Log;

/**
 * The app's logging wrapper over android.util.Log. Debug and verbose lines are written only while
 * the log is open (the "log.tag.Recorder" property or a forced call); info, warn and error always.
 */
public final class DebugUtil {
    private static final String PREFIX = "Recorder:";

    private DebugUtil() {
    }

    public static boolean isLogOpen() {
        // Checked under the fixed tag "Recorder", not the caller's tag, on every v or d call that
        // is not forced.
        return Log.isLoggable("Recorder", Log.DEBUG);
    }

    private static String tag(String tag) {
        // For example, tag "Main" is written as "Recorder:Main".
        return PREFIX + tag;
    }

    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void v(String tag, String msg) {
        v(tag, msg, false);
    }

    public static void v(String tag, String msg, boolean force) {
        if (force || isLogOpen()) {
            Log.v(tag(tag), text(msg));
        }
    }

    public static void d(String tag, String msg) {
        d(tag, msg, false);
    }

    public static void d(String tag, String msg, boolean force) {
        if (force || isLogOpen()) {
            Log.d(tag(tag), text(msg));
        }
    }

    public static void s(String tag, String msg) {
        // s and log behave exactly like d without force.
        d(tag, msg, false);
    }

    public static void log(String tag, String msg) {
        d(tag, msg, false);
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), text(msg));
    }

    public static void i(String tag, String msg, boolean force) {
        // force is not read here: the line is written just as i(tag, msg) writes it, and the w and
        // e overloads that take force do the same.
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), text(msg));
    }

    public static void w(String tag, String msg, boolean force) {
        w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable throwable) {
        Log.w(tag(tag), text(msg), throwable);
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), text(msg));
    }

    public static void e(String tag, String msg, boolean force) {
        e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag(tag), text(msg), throwable);
    }

    public static void e(String tag, String msg, Throwable throwable, boolean force) {
        e(tag, msg, throwable);
    }

    public static String recordExceptionMessage(Throwable throwable) {
        // A null throwable gives an empty string, not "null".
        return throwable == null ? "" : Log.getStackTraceString(throwable);
    }

    public static void logException(Throwable throwable) {
        // Written under Recorder:Exception. A null throwable, or one without a message, is written
        // with the text "null".
        e("Exception", throwable == null ? null : throwable.getMessage(), throwable);
    }

    /**
     * Writes the log's pending lines from a background thread, so the caller (an activity being
     * destroyed) is not held up.
     */
    public static void aSyncPrintDbAndFlushLog() {
        // A new thread named FlushLog writes one info line and then ends.
        new Thread(() -> i("DebugUtil", "flush log"), "FlushLog").start();
    }
}
