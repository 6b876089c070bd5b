/*
 * Detects emoji and characters that are not allowed in file names, and attaches input filters to
 * EditText fields that reject such input. A static initializer joins the base ranges, a list of
 * single code points and extra symbol ranges into one regex alternation string, which
 * containsEmoji compiles on first use. Each filter leaves the edited text unchanged when the typed
 * text matches, and it raises a static flag that callers read and clear through the accessors.
 */
package com.renlano.common.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.RecorderTextUtils;

import java.util.LinkedList;
import java.util.regex.Pattern;

public class SubRecorderTextUtils extends RecorderTextUtils {
    private static final String TAG = "SubColorTextUtils";

    private static LinkedList<String> sSpecailEmoji = new LinkedList<>();
    private static Pattern sEmojiPattern;
    private static String sEmojiString;
    private static Pattern sFileNameIllegalPattern;
    private static boolean sContainEmoji;
    private static boolean sContainIllgalFileName;

    /**
     * PLUGIN_EMOJI starts with "|", so it can be appended straight after the last list entry.
     */
    private static final String BASE_EMOJI = "\u2b55|\u2b50|[\u2600-\u27ff]|[\ud83c\udc00-\ud83c\udfff]" +
            "|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udd00-\ud83e\udfff]|[\u2600-\u27ff]|[\ue000-\uf8ff]";
    private static final String PLUGIN_EMOJI = "|[\u2190-\u2199]|[\u25a0-\u25a1]|[\u25b2-\u25b3]|[\u25bc-\u25bd]" +
            "|[\u25c6-\u25c7]|[\u25ce-\u25cf]|[\u25e2-\u25e5]|\\u203b|\\u25cb|\\u534d|\\u2121|\\u2299|\\u32a3" +
            "|\\u2122|\\u3231|\\u56cd|\\u00ae|\\u00a9|\\u21aa|\\u21a3|\\u21d4";

    static {
        sSpecailEmoji.add("\\ufe0f");   //️
        sSpecailEmoji.add("\\u25fd");   //◽
        sSpecailEmoji.add("\\u25fe");   //◾
        sSpecailEmoji.add("\\u2b1b");   //⬛
        sSpecailEmoji.add("\\u2b1c");   //⬜
        sSpecailEmoji.add("\\u23e9");   //⏩
        sSpecailEmoji.add("\\u23ea");   //⏪
        sSpecailEmoji.add("\\u23eb");   //⏫
        sSpecailEmoji.add("\\u23ec");   //⏬
        sSpecailEmoji.add("\\u231b");   //⌛
        sSpecailEmoji.add("\\u23f3");   //⏳
        sSpecailEmoji.add("\\u23f9");   //⏹
        sSpecailEmoji.add("\\u23f8");   //⏸
        sSpecailEmoji.add("\\u23fa");   //⏺
        sSpecailEmoji.add("\\u231a");   //⌚
        sSpecailEmoji.add("\\u23f0");   //⏰
        sSpecailEmoji.add("\\u20e3");   //⃣

        //emoji
        StringBuffer emojiSB = new StringBuffer(BASE_EMOJI);
        // Separates BASE_EMOJI from the first list entry; the loop adds "|" only between entries
        // and leaves the tail to PLUGIN_EMOJI's own leading bar.
        emojiSB.append("|");

        for (int i = 0; i < sSpecailEmoji.size(); i++) {
            emojiSB.append(sSpecailEmoji.get(i));
            if (i < sSpecailEmoji.size() - 1) {
                emojiSB.append("|");
            }
        }
        emojiSB.append(PLUGIN_EMOJI);
        sEmojiString = emojiSB.toString();
        DebugUtil.i(TAG, "sEmojiString: " + sEmojiString);
    }

    public static void addEmojiInputFilter(Context context, EditText view) {
        if (context == null) {
            DebugUtil.e(TAG, "input context null, return");
            return;
        }
        context.getApplicationContext();
        RecorderTextUtils.addInputFilter(view, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Returning the slice of dest being replaced keeps the old text, so the whole
                // insertion is dropped; e.g. pasting "ab" plus one emoji rejects all three
                // characters. Returning source accepts the input as typed.
                if (containsEmoji(source)) {
                    // The flag stays true until a caller resets it with setContainEmoji(false).
                    setContainEmoji(true);
                    if (dest != null) {
                        return dest.subSequence(dstart, dend);
                    }
                }
                return source;
            }
        });
    }

    public static void addIllgalFileNameInputFilter(Context context, EditText view) {
        if (context == null) {
            DebugUtil.e(TAG, "input context null, return");
            return;
        }
        context.getApplicationContext();

        RecorderTextUtils.addInputFilter(view, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Same rejection as the emoji filter: one illegal character discards the whole
                // inserted chunk.
                if (containsIllegalCharFileName(source)) {
                    setContainIllgalFileName(true);
                    if (dest != null) {
                        return dest.subSequence(dstart, dend);
                    }
                }
                return source;
            }
        });
    }

    public static boolean containsEmoji(CharSequence source) {

        if (TextUtils.isEmpty(source)) {
            return false;
        }

        // Compiled on the first non-empty input and reused afterwards.
        if (sEmojiPattern == null) {
            sEmojiPattern = Pattern.compile(sEmojiString, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        }
        return sEmojiPattern.matcher(source).find();
    }

    public static boolean containsIllegalCharFileName(CharSequence source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }

        if (sFileNameIllegalPattern == null) {
            // Matches a backslash, slash, asterisk, colon, ASCII or full-width question mark,
            // angle bracket, bar or double quote anywhere in the text, e.g. find() succeeds on
            // "a:b".
            sFileNameIllegalPattern = Pattern.compile(".*[\\\\/*:?？<>|\"]+?.*");
        }
        return sFileNameIllegalPattern.matcher(source).find();
    }

    public static String string2Unicode(CharSequence source) {
        StringBuffer sb = new StringBuffer();
        for (int i=0; i <source.length(); i++) {
            char c = source.charAt(i);
            sb.append("\\u" + Integer.toHexString(c));
        }
        return sb.toString();
    }

    /**
     * The flags are plain statics shared by every filter, so a rejection in one field is visible
     * to all readers.
     */
    public static boolean isContainEmoji() {
        return sContainEmoji;
    }

    public static void setContainEmoji(boolean containEmoji) {
        sContainEmoji = containEmoji;
    }

    public static boolean isContainIllgalFileName() {
        return sContainIllgalFileName;
    }

    public static void setContainIllgalFileName(boolean containIllgalFileName) {
        sContainIllgalFileName = containIllgalFileName;
    }
}
