/*
 * Attaches input filters to EditText fields that refuse emoji or file-name-illegal characters, or
 * trim input to a length limit, optionally showing a supplied toast when input is refused or cut.
 * It also builds a spoken progress description. Every filter is appended after the field's
 * existing filters through addInputFilter. The emoji and file-name checks use regex patterns that
 * are compiled on first use and kept in static fields. containsEmoji and filterEmoji share the
 * same emoji pattern.
 */
package com.renlano.base.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.renlano.base.R;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * text util
 *
 */
public class RecorderTextUtils {

    /**
     * Compiled from EMOJI_REGEX on the first call to containsEmoji or filterEmoji, then reused for
     * every later call.
     */
    private static Pattern sEmojiPattern;
    private static Pattern sFileNameIllegalPattern;
    private static final String EMOJI_REGEX = "？|⭕|⭐|[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]|[\uD83E\uDD10-\uD83E\uDD20]";
    /**
     * Matches any text containing at least one backslash, slash, asterisk, colon, question mark,
     * angle bracket, pipe or double quote.
     */
    private static final String FILE_NAME_DYNAMIC_REGEX = ".*[\\\\/*:?<>|\"]+?.*";

    public static void addEmojiInputFilter(EditText editText, final Toast mToast) {
        addInputFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // When the inserted text has any match, the whole insertion is refused, not only
                // the matching characters. Returning the old dest range puts back what was there,
                // so the field is unchanged. With a null dest the input passes through.
                if (containsEmoji(source)) {
                    if (mToast != null) {
                        mToast.show();
                    }
                    if (dest != null) {
                        return dest.subSequence(dstart, dend);
                    }
                }
                return source;
            }
        });
    }

    /**
     * Builds an array one slot longer than the current filters, copies them in order and puts the
     * new filter last, so the filters that were already set run first on each edit.
     */
    public static void addInputFilter(EditText editText, InputFilter inputFilter) {
        InputFilter[] inputFilters = editText.getFilters();
        int length = 0;
        InputFilter[] newInputFilters;
        if (inputFilters == null) {
            newInputFilters = new InputFilter[1];
        } else {
            length = inputFilters.length;
            newInputFilters = new InputFilter[length + 1];
        }
        System.arraycopy(inputFilters, 0, newInputFilters, 0, length);
        newInputFilters[length] = inputFilter;
        editText.setFilters(newInputFilters);
    }

    public static boolean containsEmoji(CharSequence inputStr) {
        if (TextUtils.isEmpty(inputStr)) {
            return false;
        }
        if (sEmojiPattern == null) {
            sEmojiPattern = Pattern.compile(EMOJI_REGEX);
        }
        // find() succeeds on a match anywhere in the text, so one emoji inside a long paste is
        // enough to return true.
        return sEmojiPattern.matcher(inputStr).find();
    }

    /**
     * Null or empty input is returned as is; otherwise the result is a new String with every match
     * of the emoji pattern removed.
     */
    public static CharSequence filterEmoji(CharSequence inputStr) {
        if (TextUtils.isEmpty(inputStr)) {
            return inputStr;
        }
        if (sEmojiPattern == null) {
            sEmojiPattern = Pattern.compile(EMOJI_REGEX);
        }
        Matcher emojiMatcher = sEmojiPattern.matcher(inputStr);
        return emojiMatcher.replaceAll("");
    }

    public static void addIllgalFileNameInputFilter(EditText editText, final Toast toast) {
        addInputFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (containsIllegalCharFileName(source)) {
                    if (toast != null) {
                        toast.show();
                    }
                    if (dest != null) {
                        return dest.subSequence(dstart, dend);
                    }
                }
                return source;
            }
        });
    }

    /**
     * Null or empty names count as legal. The pattern is compiled lazily and cached in the same
     * way as the emoji pattern.
     */
    public static boolean containsIllegalCharFileName(CharSequence fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        if (sFileNameIllegalPattern == null) {
            sFileNameIllegalPattern = Pattern.compile(FILE_NAME_DYNAMIC_REGEX);
        }
        return sFileNameIllegalPattern.matcher(fileName).find();
    }

    public static void addLengthInputFilter(EditText editText, final int totalTextLength, final Toast toast) {
        addInputFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Deletions pass an empty source, so they are never limited.
                if (TextUtils.isEmpty(source)) {
                    return source;
                }
                int sourceLen = source.length();
                // When the field is empty, input longer than the limit is cut to its first
                // totalTextLength characters without showing the toast.
                if (TextUtils.isEmpty(dest) && sourceLen > totalTextLength) {
                    return source.subSequence(0, totalTextLength);
                }
                int destLen = dest.length() - (dend - dstart);
                // Room left is measured against the current text minus the range being replaced.
                // With a limit of 50 and 48 chars present, pasting 5 chars
                // keeps the first 2.
                int needMaxLength = totalTextLength - destLen;
                // A field already at or over the limit leaves no room, so needMaxLength is clamped
                // to zero and the whole insertion is dropped.
                if (needMaxLength > 0) {
                    needMaxLength = totalTextLength - destLen;
                } else {
                    needMaxLength = 0;
                }
                // The toast is shown only when characters are actually cut from the inserted text.
                if (sourceLen > needMaxLength) {
                    if (toast != null) {
                        toast.show();
                    }
                    return source.subSequence(0, needMaxLength);
                } else {
                    return source;
                }
            }
        });
    }

    public static String getNewProgressDescription(Context context, long progress, long total) {
        // Turns the ratio into a whole percent using float math, and the cast to long truncates
        // toward zero: a progress of 1 and a total of 3 give 33.
        return getNewProgressDescription(context, (long) ((progress * 1.0f / total) * 100));
    }

    public static String getNewProgressDescription(Context mContext, long percent) {
        // Arrays.toString joins the four localized strings with comma-space separators inside
        // square brackets, as in "[a, b, c, d]". The percent is formatted into the third string.
        return Arrays.toString(new String[]{
                mContext.getString(R.string.talkback_progressbar),
                mContext.getString(R.string.content_description_move_block),
                String.format(mContext.getString(R.string.talkback_progressbar_percent), percent),
                mContext.getString(R.string.talkback_progressbar_can_scroll_user_two_finger),
        });
    }
}
