/*
 * Turns a text change into one rolling column per character position and runs their animations.
 * setText chooses a scroll direction. resetNumberColumns then cancels the previous animators,
 * right-aligns the old and new text to a common length and builds the character list for each
 * column. startRollingAnim gives each column with more than one entry its own staggered animator.
 * draw lays the columns out left to right with mTextSpacing between them, and updateColumnSize
 * re-measures them after the shared paint changes; progress callbacks come from every rolling
 * column, the stop callback from one.
 */
package com.garberex.appcompat.rollingnumber;

import static com.garberex.appcompat.rollingnumber.COUIRollingNumberColumn.SCROLL_DIRECTION_DOWN;
import static com.garberex.appcompat.rollingnumber.COUIRollingNumberColumn.SCROLL_DIRECTION_UP;
import static com.garberex.appcompat.rollingnumber.COUIRollingNumberTextUtil.CHAR_EMPTY;
import static com.garberex.appcompat.rollingnumber.COUIRollingNumberTextUtil.getCharList;
import static com.garberex.appcompat.rollingnumber.COUIRollingNumberTextUtil.getTextLength;
import static com.garberex.appcompat.rollingnumber.COUIRollingNumberTextUtil.isOnlyChangeSingleDigits;
import static com.garberex.appcompat.rollingnumber.COUIRollingNumberTextUtil.string2Number;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;

import com.garberex.appcompat.log.COUILog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 滚动数字处理类
 * 针对传入的每一个字符设计一对滚轮的绘制动画（单组数字方向由向上滚或者向下滚控制）
 */
class COUIRollingNumberHelper {

    private static final String TAG = "COUIRollingNumberHelper";

    private static boolean DEBUG = COUILog.LOG_DEBUG || COUILog.isLoggable(TAG, Log.DEBUG);

    /**
     * 默认行为：根据新旧文字列表判断数字的变化方向
     */
    public static final int ROLLING_DIRECTION_ADAPTIVE = 0;

    /**
     * 滚动方向向下
     */
    public static final int ROLLING_DIRECTION_DOWN = 1;

    /**
     * 滚动方向向上
     */
    public static final int ROLLING_DIRECTION_UP = 2;


    /**
     * Starts as a single space, so the first setText animates from blank; in adaptive mode this
     * space parses to DOUBLE_MIN, so a first positive value rolls up and a first "0" rolls down.
     */
    private CharSequence mCurrentText = CHAR_EMPTY + "";

    /**
     * 数字列的文字列表
     */
    private List<COUIRollingNumberColumn> mNumberColumns;

    /**
     * 当前列动画集合
     */
    private final List<ValueAnimator> mRollingAnims = new ArrayList<ValueAnimator>();


    /**
     * 按文本长短对齐后的最大长度
     */
    private int mTextLength = 0;
    /**
     * 是否只改变了单个数字部分
     */
    private boolean mIsOnlyChangeSingleDigits = false;

    private OnRollingStopListener mOnRollingStopListener;

    private OnRollingListener mOnRollingListener;

    private Paint mTextPaint = new Paint();

    /**
     * 每一列数字之间的间隔
     */
    private float mTextSpacing = 0;


    /**
     * 文本滚动方向
     */
    private int mRollingDirection = ROLLING_DIRECTION_ADAPTIVE;

    /**
     * Durations and stagger are in milliseconds, as ValueAnimator expects: total time for a
     * multi-column change, time for a last-character-only change, and extra delay per column
     * counted from the right.
     */
    private long mAnimDuration = 1000;

    private long mAnimDurationSingleDigits = 500;

    private long mAnimProgressiveDelay = 100;

    /**
     * Null until set, which ValueAnimator treats as linear interpolation.
     */
    private TimeInterpolator mAnimInterpolator;

    public COUIRollingNumberHelper(OnRollingListener listener) {
        mOnRollingListener = listener;

        init();
    }

    private void init() {
    }


    /**
     * 创建一个数字滚轮的动画
     *
     * @param columnIndex 列的序号（从右往左计）
     */
    private ValueAnimator createRollingAnim(int columnIndex) {
        // columnIndex counts from the right. With defaults, columnIndex = 3 gets delay 300 and duration 700, so delay
        // plus duration stays at mAnimDuration and columns finish together. That holds only while
        // the delay is at most 900 and mAnimDuration - delay is at least 100, since the delay is
        // capped and the duration floored.
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);

        long delayStart = 0;
        long duration = mAnimDurationSingleDigits;
        // When only the last character changes, the animator gets the single-digit duration and no
        // delay, whatever columnIndex is.
        if (!mIsOnlyChangeSingleDigits) {

            delayStart = columnIndex * mAnimProgressiveDelay;

            if (delayStart > 900) {
                delayStart = 900;
            }

            duration = mAnimDuration - delayStart;

            if (duration < 100) {
                duration = 100;
            }
            COUILog.d(DEBUG, TAG, "createRollingAnim[ " + columnIndex + " ]: duration = " + duration + ", delay = " + delayStart);
        }
        anim.setDuration(duration);
        anim.setStartDelay(delayStart);
        anim.setInterpolator(mAnimInterpolator);

        return anim;
    }

    /**
     * The signature matches OnTraverseColumnListener so updateColumnSize can pass this as a method
     * reference; each column re-measures against the helper's current paint.
     */
    void initColumnPaint(int index, COUIRollingNumberColumn column) {
        if (column != null) {
            column.initPaint(mTextPaint);
        }
    }


    /**
     * 重新构建列映射
     * 构建规则：每一位字符作为一列
     */
    private void resetNumberColumns(CharSequence old, CharSequence text, int rollingDirection) {

        // Must be set before startRollingAnim, because createRollingAnim reads it for every
        // animator.
        mIsOnlyChangeSingleDigits = isOnlyChangeSingleDigits(old, text);

        //获取对齐处理后的数字长度
        mTextLength = Math.max(getTextLength(old), getTextLength(text));

        //对齐后的字符集合
        char[] oldCharList = getCharList(old, mTextLength);
        // The shorter text is padded with leading spaces: "99" -> "100" aligns as [' ','9','9']
        // and ['1','0','0'].
        char[] newCharList = getCharList(text, mTextLength);

        COUILog.d(DEBUG, TAG, "resetNumberColumns: oldCharList = " + Arrays.toString(oldCharList) + ", newCharList = " + Arrays.toString(newCharList));

        // Listeners are removed first because cancelling fires onAnimationEnd, which would
        // otherwise deliver the old columns' stop callback.
        for (ValueAnimator runningAnim : mRollingAnims) {
            runningAnim.removeAllUpdateListeners();
            runningAnim.removeAllListeners();
            runningAnim.cancel();
        }
        mRollingAnims.clear();

        mNumberColumns = new ArrayList<COUIRollingNumberColumn>();

        boolean isChanged = false;
        int firstChangeIndex = mTextLength;
        for (int i = 0; i < mTextLength; i++) {

            // isChanged stays true after the first differing position, so firstChangeIndex marks
            // the leftmost change.
            isChanged = isChanged || oldCharList[i] != newCharList[i];

            //记录首个变化的位置的索引，其后的列延迟滚动
            if (isChanged && firstChangeIndex == mTextLength) {
                // Columns strictly right of the first change get an extra cycle of digits: "129"
                // -> "135" gives ['1'], then ['2','3'], then 9 rolling through two cycles to 5
                // with 17 entries. With no change each digit gets a one-entry list, while each
                // special character still gets two.
                firstChangeIndex = i;
            }

            //计算单组数字的滚动编码
            List<Character> column = COUIRollingNumberTextUtil.fillColumnTextList(oldCharList[i], newCharList[i], i > firstChangeIndex);

            COUIRollingNumberColumn numColumn = new COUIRollingNumberColumn(mTextPaint, column);
            // Every column gets the same direction sign chosen in setText.
            numColumn.setRollingDirection(rollingDirection);


            COUILog.d(DEBUG, TAG, "resetNumberColumns: Columns[ " + i + " ] = " + numColumn + ", startIndex = " + firstChangeIndex);

            mNumberColumns.add(numColumn);
        }
    }

    /**
     * 启动滚轮动画
     */
    private void startRollingAnim() {

        // The AtomicBoolean is a flag the lambda can change; it hands the stop listener only to
        // the first rolling column in left-to-right order.
        AtomicBoolean needCallBack = new AtomicBoolean(true);

        traverseColumn((index, column) -> {
            //只有需要滚动的列才启动动画，停止回调只交给第一个滚动的列
            if (column != null && column.getTextListSize() > 1) {
                // Indices are flipped to count from the right, so the leftmost rolling column gets
                // the longest delay and the shortest duration.
                ValueAnimator anim = createRollingAnim(mNumberColumns.size() - 1 - index);
                mRollingAnims.add(anim);

                // If no column has more than one entry, no animator starts and the stop listener
                // is never called for this text.
                column.startRollingAnim(anim, mOnRollingListener, needCallBack.get() ? mOnRollingStopListener : null);
                needCallBack.set(false);
            }
        });
    }

    /**
     * Column i is drawn at x equal to the earlier columns' widths plus i * mTextSpacing; the
     * canvas stays translated past the last column, so callers that draw afterwards must save and
     * restore it.
     */
    public void draw(Canvas canvas) {
        if (mNumberColumns == null) {
            return;
        }

        for (int i = 0; i < mNumberColumns.size(); i++) {
            COUIRollingNumberColumn column = mNumberColumns.get(i);

            if (i != 0) {
                canvas.translate(mTextSpacing, 0);
            }

            column.draw(canvas);

            canvas.translate(column.getWidth(), 0);
        }
    }

    public int getColumnCount() {
        if (mNumberColumns == null) {
            return 0;
        }
        return mNumberColumns.size();
    }

    /**
     * 获取预期大小
     *
     * @return 所有列宽之和与最大列高
     */
    public Point getDesireSize() {

        // Before the first setText this is (0, 0).
        if (mNumberColumns == null) {
            return new Point();
        }

        float totalWidth = 0;
        float maxHeight = 0;

        for (int i = 0; i < mNumberColumns.size(); i++) {
            COUIRollingNumberColumn column = mNumberColumns.get(i);

            totalWidth += column.getWidth();
            maxHeight = Math.max(maxHeight, column.getHeight());
        }

        // Width counts column widths only, not mTextSpacing; both values round half up, so three
        // columns of 20.4 give 61.
        return new Point((int) (totalWidth + .5f), (int) (maxHeight + .5f));
    }

    public float getSingleColumnWidth() {
        if (mNumberColumns == null || mNumberColumns.size() == 0) {
            return 0;
        }
        // Columns built here all measure the same CHAR_LIST with mTextPaint, so the first column's
        // width holds for each.
        return mNumberColumns.get(0).getWidth();
    }

    public Paint getTextPaint() {
        return mTextPaint;
    }

    public float getTextSpacing() {
        return mTextSpacing;
    }

    /**
     * Drops columns whose list is empty or ends in a space, such as left padding after the text
     * shrank or positions holding characters other than digits and the four specials; their
     * animators keep running, but draw and getDesireSize no longer see them.
     */
    public void removeEmptyColumn() {
        if (mNumberColumns == null) {
            return;
        }
        // Walks backwards so each removal leaves the indices still to be visited unchanged.
        for (int i = mNumberColumns.size() - 1; i >= 0; i--) {
            COUIRollingNumberColumn column = mNumberColumns.get(i);
            if (column.isEndCharEmpty()) {
                mNumberColumns.remove(column);
            }
        }
    }

    /**
     * 设置数字滚轮的动画时长
     *
     * @param animDuration 总动画时长
     */
    public void setAnimDuration(long animDuration) {
        this.mAnimDuration = animDuration;
    }

    public void setAnimDurationSingleDigits(long animDurationSingleDigits) {
        this.mAnimDurationSingleDigits = animDurationSingleDigits;
    }

    public void setAnimInterpolator(TimeInterpolator animInterpolator) {
        this.mAnimInterpolator = animInterpolator;
    }

    public void setAnimProgressiveDelay(long animProgressiveDelay) {
        this.mAnimProgressiveDelay = animProgressiveDelay;
    }

    /**
     * 文字更新，文字列表均在更新时计算
     */
    public void setText(CharSequence text) {

        COUILog.d(DEBUG, TAG, "setText: " + mCurrentText + " -> " + text);

        // Any setting other than DOWN or UP is adaptive: "9" -> "12" compares 12 > 9 and scrolls
        // up, while an equal or smaller value scrolls down; that branch calls toString on text, so
        // text must not be null there.
        int direction = mRollingDirection;

        if (direction != ROLLING_DIRECTION_DOWN) {
            if (direction == ROLLING_DIRECTION_UP) {
                direction = SCROLL_DIRECTION_UP;
            } else {
                if (string2Number(text.toString()) > string2Number(mCurrentText.toString())) {
                    direction = SCROLL_DIRECTION_UP;
                } else {
                    direction = SCROLL_DIRECTION_DOWN;
                }
            }
        } else {
            direction = SCROLL_DIRECTION_DOWN;
        }
        // Columns are built from the previous text before mCurrentText is replaced, and
        // startRollingAnim needs those new columns, so this order is fixed.
        resetNumberColumns(mCurrentText, text, direction);

        mCurrentText = text;
        startRollingAnim();
    }

    public void setOnRollingStopListener(OnRollingStopListener onRollingStopListener) {
        this.mOnRollingStopListener = onRollingStopListener;
    }

    public void setRollingDirection(int rollingDirection) {
        mRollingDirection = rollingDirection;
    }

    /**
     * 设置文本画笔
     *
     * @param textPaint 文字画笔实例
     */
    public void setTextPaint(Paint textPaint) {
        // Existing columns keep the paint they were built with; only the next setText or
        // updateColumnSize applies this one.
        mTextPaint = textPaint;
    }

    /**
     * 更新元素间距
     *
     * @param textSpacing 间距像素值
     */
    public void setTextSpacing(float textSpacing) {
        this.mTextSpacing = textSpacing;
    }

    /**
     * Visits columns left to right with their index; a null listener makes the call do nothing.
     */
    public void traverseColumn(OnTraverseColumnListener listener) {

        if (mNumberColumns == null) {
            COUILog.d(DEBUG, TAG, "onAnimationUpdate: mNumberColumns is null");
            return;
        }

        for (int i = 0; i < mNumberColumns.size(); i++) {

            if (listener != null) {
                listener.onTraverse(i, mNumberColumns.get(i));
            }
        }
    }

    public void updateColumnSize() {
        traverseColumn(this::initColumnPaint);
    }


    public interface OnRollingStopListener {
        void onStop();
    }

    public interface OnRollingListener {

        /**
         * 动画进度更新回调
         *
         * @param animatedProgress 当前动画进度
         */
        void onRolling(float animatedProgress);
    }

    public interface OnTraverseColumnListener {
        void onTraverse(int index, COUIRollingNumberColumn column);
    }
}
