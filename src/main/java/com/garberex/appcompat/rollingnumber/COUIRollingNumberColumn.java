/*
 * Draws one character column of a rolling number as a strip that slides through a fixed character
 * list. The constructor passes the paint to initPaint, which sets the column as wide as the widest
 * CHAR_LIST glyph and one font line high. An animator given to startRollingAnim sends its fraction
 * to updateRollingProgress, which splits it into a list index and a fractional offset. draw then
 * paints the current character and, between two entries, its two neighbours, shifted by that
 * offset in the set direction. The animation's end is reported through the stop listener, if one
 * was given.
 */
package com.garberex.appcompat.rollingnumber;

import static com.garberex.appcompat.rollingnumber.COUIRollingNumberTextUtil.CHAR_EMPTY;
import static com.garberex.appcompat.rollingnumber.COUIRollingNumberTextUtil.CHAR_LIST;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.garberex.appcompat.log.COUILog;
import com.garberex.appcompat.rollingnumber.COUIRollingNumberHelper.OnRollingListener;
import com.garberex.appcompat.rollingnumber.COUIRollingNumberHelper.OnRollingStopListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * A class that represents a number column in a rolling number animation.
 * 表示动画列表中的数字列
 *
 */
class COUIRollingNumberColumn implements ValueAnimator.AnimatorUpdateListener {
    public static final String TAG = "COUIRollingNumberColumn";

    private static boolean DEBUG = COUILog.LOG_DEBUG || COUILog.isLoggable(TAG, Log.DEBUG);

    /**
     * Signs multiplied into draw's y offsets: UP moves characters toward smaller y, DOWN toward
     * larger y.
     */
    public static final int SCROLL_DIRECTION_UP = -1;
    public static final int SCROLL_DIRECTION_DOWN = 1;

    /**
     * 数字列表
     */
    private List<Character> mTextList;

    /**
     * 滚动动画
     */
    private ValueAnimator mAnim;

    /**
     * 文字画笔
     */
    private Paint mTextPaint = new Paint();

    /**
     * 辅助线画笔
     */
    private Paint mDebugPaint = new Paint();

    /**
     * 当前滚动位置
     */
    private int index = 0;

    /**
     * 当前动画进度
     */
    private float mAnimProgress = 0;

    /**
     * 当前画布的宽高限制
     */
    private float mWidth = 0;
    private float mHeight = 0;

    /**
     * 预存每个字符的宽度
     */
    private HashMap<Character, Float> mCharWidthMap = new HashMap<>();

    /**
     * Distance from a glyph's vertical center to its baseline; drawText adds it so every y passed
     * around names a glyph center.
     */
    private float mTextCenterLine = 0;

    /**
     * 当前滚动偏移量
     */
    private float mOffsetDelta = 0;

    private int mRollingDirection = SCROLL_DIRECTION_DOWN;

    private OnRollingListener mAnimUpdateListener;

    private OnRollingStopListener mAnimStopListener;

    /**
     * True when the list is empty or ends with a space, meaning the column shows nothing once
     * rolled; a null list leaves it false.
     */
    private boolean mIsEndCharEmpty = false;

    public COUIRollingNumberColumn(Paint textPaint, List<Character> textList) {
        initPaint(textPaint);

        mTextList = textList;
        if (mTextList != null) {
            mIsEndCharEmpty = mTextList.isEmpty() || mTextList.get(mTextList.size() - 1) == CHAR_EMPTY;
        }
    }

    private void calculateCharWidth() {
        // Starts from Float.MIN_VALUE so the maximum over all measured widths becomes the column
        // width; per-character widths are cached so drawText can center narrower glyphs.
        mWidth = Float.MIN_VALUE;

        for (int i = 0; i < CHAR_LIST.length; i++) {
            char c = CHAR_LIST[i];
            float width = mTextPaint.measureText(String.valueOf(c));

            mCharWidthMap.put(c, width);
            mWidth = Math.max(mWidth, width);

            COUILog.d(DEBUG, TAG, "printfNumWidth: char = " + c + ", width = " + width);
        }
    }


    private void drawDebugLine(Canvas canvas) {
        if (DEBUG) {
            canvas.drawRect(0, 0, mWidth, mHeight, mDebugPaint);
        }
    }

    /**
     * 绘制指定索引的字符，在列宽内水平居中
     */
    private void drawText(Canvas canvas, int index, float yPos) {

        if (mTextList == null) {
            return;
        }

        if (mCharWidthMap == null) {
            return;
        }

        if (index >= 0 && index < mTextList.size()) {
            char c = mTextList.get(index);
            Float charWidth = mCharWidthMap.get(c);
            // A character missing from the map falls back to mWidth, giving offset 0; a 20-wide
            // column and a 12-wide glyph give offset 4.
            float offsetX = (mWidth - (charWidth != null ? charWidth : mWidth)) / 2f;

            canvas.drawText(String.valueOf(c), Math.max(0, offsetX), yPos + mTextCenterLine, mTextPaint);
        }
    }

    public void draw(Canvas canvas) {

        drawDebugLine(canvas);

        int halfHeight = (int) (mHeight / 2f);

        // Scrolling down, the current character moves from the middle toward the bottom as
        // mOffsetDelta grows, index - 1 sits one line below it and index + 1 enters from above;
        // with mHeight 40 and delta 0.25 they sit at y 30, 70 and -10.
        if (mRollingDirection == SCROLL_DIRECTION_DOWN) { //Under scrolling

            // Neighbours are drawn only between entries; drawText skips out-of-range indices, so
            // the first and last entries have one neighbour.
            if (mOffsetDelta != 0) {

                drawText(canvas, index - 1 * mRollingDirection, halfHeight + mHeight * mRollingDirection * (1 + mOffsetDelta));
                drawText(canvas, index + 1 * mRollingDirection, halfHeight + mHeight * 1 * mRollingDirection * (mOffsetDelta - 1));
            }
            drawText(canvas, this.index, halfHeight + mHeight * mOffsetDelta * mRollingDirection);
        } else {//Scroll up

            // The flipped sign mirrors the layout: index + 1 enters from below at halfHeight +
            // mHeight * (1 - delta) and index - 1 leaves above.
            if (mOffsetDelta != 0) {

                drawText(canvas, index - 1 * mRollingDirection, halfHeight + mHeight * mRollingDirection * (mOffsetDelta - 1));
                drawText(canvas, index + 1 * mRollingDirection, halfHeight + mHeight * 1 * mRollingDirection * (1 + mOffsetDelta));
            }
            drawText(canvas, this.index, halfHeight + mHeight * mOffsetDelta * mRollingDirection);

        }
    }

    /**
     * Recomputes width, height and baseline offset from the given paint, which is kept as the same
     * object; later changes to it affect drawing but not the cached sizes until this runs again.
     */
    public void initPaint(Paint textPaint) {
        mTextPaint = textPaint;

        mDebugPaint.setColor(Color.RED);
        mDebugPaint.setStyle(Paint.Style.STROKE);
        mDebugPaint.setStrokeWidth(2f);

        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        calculateCharWidth();
        mHeight = fontMetrics.bottom - fontMetrics.top;

        // Equals -(top + bottom) / 2; top -30 and bottom 10 give 10.
        mTextCenterLine = (fontMetrics.bottom - fontMetrics.top) / 2f - fontMetrics.bottom;

        COUILog.d(DEBUG, TAG, "initPaint: width = " + mWidth + ", height = " + mHeight);

    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        mAnimProgress = valueAnimator.getAnimatedFraction();

        updateRollingProgress(mAnimProgress);

        if (mAnimUpdateListener != null) {
            mAnimUpdateListener.onRolling(mAnimProgress);
        }

    }

    /**
     * 监听动画结束
     */
    private Animator.AnimatorListener mAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Android also calls onAnimationEnd when an animator is cancelled, which is why
            // listeners are removed before each cancel here and in the helper.
            if (mAnimStopListener != null) {
                mAnimStopListener.onStop();
            }
        }
    };

    /**
     * 设置滚轮动画初始化并执行
     *
     * @param anim     滚动动画实例
     * @param listener 滚动动画监听（跟随动画滚动实时回调）
     */
    public void startRollingAnim(ValueAnimator anim, OnRollingListener listener, OnRollingStopListener stopListener) {

        // Detaches this column and every listener before cancelling, so the cancel cannot deliver
        // a stale stop callback.
        if (mAnim != null && mAnim.isRunning()) {
            mAnim.removeUpdateListener(this);
            mAnim.removeAllListeners();
            mAnim.cancel();
        }

        this.mAnim = anim;
        this.mAnimUpdateListener = listener;
        this.mAnimStopListener = stopListener;

        if (mAnim != null) {
            mAnim.addUpdateListener(this);
            mAnim.addListener(mAnimatorListener);

            mAnim.start();
        }

    }

    public void updateRollingProgress(float progress) {

        if (mTextList == null) {
            return;
        }

        // Maps progress linearly onto list positions: with 3 entries, progress 0.75 gives curPos
        // 1.5, index 1 and delta 0.5; progress 1 lands exactly on the last entry with delta 0, and
        // a one-entry list always stays at index 0.
        float curPos = (mTextList.size() - 1) * progress;
        index = (int) (curPos);
        mOffsetDelta = curPos - index;
    }

    public float getHeight() {
        return mHeight;
    }

    public int getTextListSize() {
        return mTextList.size();
    }

    public float getWidth() {
        return mWidth;
    }

    public boolean isEndCharEmpty() {
        return mIsEndCharEmpty;
    }

    public void setRollingDirection(int scrollDirection) {
        mRollingDirection = scrollDirection;
    }

    @Override
    public String toString() {
        return Arrays.toString(mTextList.toArray());
    }
}
