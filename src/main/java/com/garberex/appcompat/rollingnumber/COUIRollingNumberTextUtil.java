/*
 * Character and string helpers behind the rolling columns. They right-align text to a common
 * width, sort characters into digits or four special characters, and parse text to a number for
 * the adaptive direction. fillColumnTextList expands an old and new character pair into the
 * sequence a column scrolls through. CHAR_LIST is the set that columns measure to size themselves.
 */
package com.garberex.appcompat.rollingnumber;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮动画文字工具类
 *
 */
public class COUIRollingNumberTextUtil {

    /**
     * Ten digits plus the four specials; each column's width is the widest of these glyphs.
     */
    public static final char[] CHAR_LIST = new char[] {
            '0', '1', '2',
            '3', '4', '5',
            '6', '7', '8',
            '9', COUIRollingNumberTextUtil.CHAR_EMPTY, COUIRollingNumberTextUtil.CHAR_NEGATIVE,
            COUIRollingNumberTextUtil.CHAR_DECIMAL_POINT, COUIRollingNumberTextUtil.CHAR_COMMA
    };



    /**
     * Three-way code: 0 to 9 for digits, -1 for specials, -2 for anything else, which matches no
     * branch in fillColumnTextList and yields an empty list.
     */
    public static int char2Num(Character c) {

        if (isNumberChar(c)) {
            return Character.getNumericValue(c);
        } else if (isSpecialChar(c)) {
            return -1;
        }

        return -2;
    }


    /**
     * 填充展开一组滚轮的字符列表
     * 数字 -> 数字：从旧数字逐一递增或递减到新数字，例：3 -> 5: 3 4 5；3 -> 2: 3 2
     * 需要延迟时额外拼接一组（旧数字不大于新数字）或两组数字，例：3 -> 3: 3 4 5 6 7 8 9 0 1 2 3
     * 特殊字符 -> 数字：特殊字符后从0递增到新数字（需要延迟时多拼接一组数字）
     * 数字 -> 特殊字符：从旧数字循环递增（至21为止）后拼接新的特殊字符
     * 特殊字符 -> 特殊字符：仅包含新旧两个字符
     *
     * @param oldChar         旧字符
     * @param newChar         新字符
     * @param isAnimatedDelay 是否拼接额外的数字以延迟滚动
     * @return 滚轮的字符列表
     */
    public static List<Character> fillColumnTextList(char oldChar, char newChar, boolean isAnimatedDelay) {
        List<Character> list = new ArrayList<>();

        int oldNum = char2Num(oldChar);
        int newNum = char2Num(newChar);

        int oldTotal = Math.min(oldNum, 9);

        int start = Math.max(-1, oldTotal);
        int end = Math.max(-1, Math.min(newNum, 9));

        if (isSpecialChar(oldChar) && isNumberChar(newChar)) { //旧字符是特殊字符，例：" ","-",",","."等

            list.add(oldChar);

            // Without delay, end -= 10 makes the loop run 0..newNum, so ' ' -> '3' gives ['
            // ',0,1,2,3]; with delay a full cycle comes first: [' ',0..9,0,1,2,3].
            if (!isAnimatedDelay) {
                end -= 10;
            }

            for (int i = 0; i <= end + 10; i++) {
                list.add(num2Char(i % 10));
            }

        } else if (isNumberChar(oldChar) && isSpecialChar(newChar)) {
            // Counts up from the old digit to 21 whatever isAnimatedDelay is: '7' -> ',' gives
            // 7,8,9, then 0..9, then 0,1, then ','.
            for (int i = start; i <= 21; i++) {
                list.add(num2Char(i % 10));
            }

            list.add(newChar);
        } else if (isSpecialChar(oldChar) && isSpecialChar(newChar)) {
            // Equal specials still give two entries, so such a column still gets an animator.
            list.add(oldChar);
            list.add(newChar);
        } else if (isNumberChar(oldChar) && isNumberChar(newChar)) {

            // Delay adds one cycle when the digit rises or stays and two when it falls, so a
            // delayed list always counts up: 5 -> 3 runs 5..23, 19 entries.
            if (isAnimatedDelay) {
                if (start <= end) {
                    end += 10;
                } else {
                    end += 20;
                }
            }

            // Without delay a fall counts down (3 -> 2 gives [3,2]), and an unchanged digit gives
            // just [3], because the descending test i >= end stops after one step.
            int offset = start < end ? 1 : -1;

            for (int i = start; start < end ? i <= end : i >= end; i += offset) {
                list.add(num2Char(i % 10));
            }
        }

        return list;
    }

    /**
     * 按指定长度右对齐文本，不足部分在左侧补空格
     *
     * @param input      输入文字
     * @param textLength 对齐后的长度
     * @return
     */
    public static char[] getCharList(CharSequence input, int textLength) {
        // getCharList("42", 4) gives [' ',' ','4','2']; a smaller textLength keeps the rightmost
        // characters, so "1234" at 2 gives ['3','4'], and null input gives all spaces.
        char[] list = new char[textLength];

        int inLength = getTextLength(input);
        for (int i = 0; i < textLength; i++) {
            if (i < textLength - inLength) {
                list[i] = CHAR_EMPTY;
            } else {
                if (input != null) {
                    list[i] = input.charAt(i - textLength + inLength);
                }
            }
        }
        return list;
    }


    public static int getTextLength(CharSequence input) {
        return TextUtils.isEmpty(input) ? 0 : input.length();
    }

    /**
     * 判断是否仅个位变了
     *
     * @param old  旧文本
     * @param text 新文本
     * @return
     */
    public static boolean isOnlyChangeSingleDigits(CharSequence old, CharSequence text) {

        int oldLen = getTextLength(old);
        int newLen = getTextLength(text);

        // True when the lengths match and all but the last character agree, even if nothing
        // changed: "128" -> "125" is true, "128" -> "138" and "99" -> "100" are false.
        if (oldLen == 0 || newLen == 0 || oldLen != newLen) {
            return false;
        } else if (oldLen == 1) {
            return true;
        } else {
            return TextUtils.equals(old.subSequence(0, oldLen - 1), text.subSequence(0, newLen - 1));
        }
    }

    /**
     * 是否是特殊字符（空格、负号、小数点、逗号）
     *
     * @param c
     * @return
     */
    public static boolean isSpecialChar(char c) {
        for (int i = 0; i < SPECIAL_CHARS.length; i++) {
            if (SPECIAL_CHARS[i] == c) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidNumberString(CharSequence input) {

        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);

            if (!isNumberChar(c) && !isSpecialChar(c)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 设置字体效果(斜粗，粗)
     */
    public static void restPaintStyle(Paint paint, int style) {
        // Bold is drawn with fake bold and italic with a -0.25 horizontal skew; any other style
        // value leaves the paint unchanged.
        if (paint != null) {
            if (style == Typeface.NORMAL) {
                paint.setFakeBoldText(false);
                paint.setTextSkewX(0);
            } else if (style == Typeface.BOLD) {
                paint.setFakeBoldText(true);
                paint.setTextSkewX(0);
            } else if (style == Typeface.ITALIC) {
                paint.setFakeBoldText(false);
                paint.setTextSkewX(-0.25f);
            } else if (style == Typeface.BOLD_ITALIC) {
                paint.setFakeBoldText(true);
                paint.setTextSkewX(-0.25f);
            }
        }
    }

    public static double string2Number(String input) {
        try {
            // Tries int, then double. Text with grouping commas such as "1,234", or a lone space,
            // parses as neither and yields DOUBLE_MIN.
            return Integer.parseInt(input);
        } catch (NumberFormatException e) {
            try {
                return Double.parseDouble(input);
            } catch (NumberFormatException doubleError) {
                return DOUBLE_MIN;
            }
        }
    }

    public static boolean isNumberChar(char c) {
        // getNumericValue also returns 0 to 9 for non-ASCII decimal digits, which num2Char later
        // turns into ASCII digits; letters return 10 or more and fail.
        int num = Character.getNumericValue(c);
        return num >= 0 && num <= 9;
    }


    public static char num2Char(int input) {
        return (char) (input + '0');
    }



    public static final char CHAR_ZERO = '0';
    public static final char CHAR_EMPTY = ' ';
    public static final char CHAR_NEGATIVE = '-';
    public static final char CHAR_DECIMAL_POINT = '.';
    public static final char CHAR_COMMA = ',';

    public static final char[] SPECIAL_CHARS = {CHAR_EMPTY, CHAR_NEGATIVE, CHAR_DECIMAL_POINT, CHAR_COMMA};

    /**
     * Equals Double.MIN_VALUE, the smallest positive double, so unparseable text compares above
     * zero and negatives but below any positive number.
     */
    public static final double DOUBLE_MIN = 5e-324;
}
