/*
 * Static helpers that read cursor text, build log messages and combine hash values.
 */
package app.dbutil;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import app.cloud.CloudKitLog;
import kotlin.jvm.internal.Intrinsics;

public final class CursorUtils {
    /**
     * A missing column gives index -1 and getString then fails. A null cell value makes Kotlin's
     * not-null check throw with the given message.
     */
    public static String getCursorString(Cursor cursor, String columnName, String message) {
        String result = cursor.getString(cursor.getColumnIndex(columnName));
        Intrinsics.checkNotNullExpressionValue(result, message);
        return result;
    }

    public static String messageOf(String prefix, Exception exception) {
        return prefix + exception;
    }

    public static StringBuilder newStringBuilderOf(char firstChar) {
        return new StringBuilder().append(firstChar);
    }

    /**
     * Appends to the caller's own builder, so sb keeps the exception message afterwards; msg is
     * used as the log tag.
     */
    public static void logException(Exception exception, StringBuilder sb, String msg) {
        sb.append(exception.getMessage());
        CloudKitLog.error(msg, sb.toString());
    }

    public static void logDebug(String prefix, int value, String tag) {
        Log.d(tag, prefix + value);
    }

    public static void appendToList(StringBuilder sb, Integer value, ArrayList list) {
        sb.append(value);
        list.add(sb.toString());
    }

    /**
     * Example: (5L, 3, 31) gives Long.hashCode(5) = 5, then (5 + 3) × 31 = 248; large values wrap
     * around in int arithmetic.
     */
    public static int hashCombine(long value1, int value2, int multiplier) {
        return (Long.hashCode(value1) + value2) * multiplier;
    }
}
