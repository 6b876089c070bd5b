/*
 * Renders a numeric string that rolls column by column to each new value and hands per-column
 * layout, drawing and animation to a COUIRollingNumberHelper. The view sizes itself from that
 * helper's desired size. Construction reads a text appearance, then the view's own attributes,
 * into fields, and then pushes them into the helper's paint and settings. setText records the old
 * and new text widths, gives the new text to the helper and requests layout. The helper reports
 * progress and stop through a RollingNumberViewCallback, which redraws the view and, when the text
 * got narrower, starts a width animation that onMeasure follows until its end clears empty
 * columns.
 */
package com.garberex.appcompat.rollingnumber;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

import com.garberex.appcompat.animation.COUIEaseInterpolator;
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator;
import com.garberex.appcompat.log.COUILog;
import com.support.appcompat.R;

import java.util.Arrays;

/**
 * {@link android.widget.TextView} like text view, which can control rolling animation.
 */
public class COUIRollingNumberView extends View {
    private static final String TAG = "COUIRollingNumberView";
    /**
     * Gates the COUILog.d output in initAttr and setText; it is evaluated once, when the class
     * loads.
     */
    private static boolean DEBUG = COUILog.LOG_DEBUG || COUILog.isLoggable(TAG, Log.DEBUG);

    // defaultAttr
    public static final float DEFAULT_TEST_SIZE_SP = 12f;
    public static final float DEFAULT_TEST_SPACING = 0f;
    public static final int DEFAULT_TEST_COLOR = Color.BLACK;
    public static final int DEFAULT_TEST_STYLE = 0;

    // rolling anim
    public static final TimeInterpolator ROLLING_ANIM_DEFAULT_INTERPOLATOR = new COUIMoveEaseInterpolator();
    public static final int ROLLING_ANIM_DEFAULT_PROGRESSIVE_DELAY = 100;
    public static final int ROLLING_ANIM_DEFAULT_DURATION = 1000;
    public static final int ROLLING_ANIM_DEFAULT_PROGRESSIVE_DELAY_MAX = 900;
    public static final int ROLLING_ANIM_MIN_DURATION = 100;
    public static final int ROLLING_ANIM_DEFAULT_DURATION_SINGLE_DIGITS = 500;

    // width anim
    public static final TimeInterpolator WIDTH_ANIM_INTERPOLATOR = new COUIEaseInterpolator();
    /**
     * Duration of the shrink animation in executeWidthAnim, passed to ValueAnimator.setDuration
     * and so in milliseconds.
     */
    public static final int WIDTH_ANIM_DURATION = 300;

    /**
     * The text
     */
    private CharSequence mText;

    /**
     * Drawing helper
     */
    private COUIRollingNumberHelper mHelper = new COUIRollingNumberHelper(new RollingNumberViewCallback(this));

    /**
     * Zero means unset: the first initAttr pass then falls back to 12sp, and a later pass keeps
     * any positive size already read.
     */
    private float mTextSize = 0f;
    private float mTextSpacing = 0f;
    private int mTextColor = DEFAULT_TEST_COLOR;
    private int mTextStyle = DEFAULT_TEST_STYLE;
    private Typeface mTextTypeface = Typeface.DEFAULT;


    /**
     * Direction code forwarded unchanged to the helper, which decides what each value means.
     */
    private int mRollingDirection = 0;
    private long mAnimDuration = ROLLING_ANIM_DEFAULT_DURATION;
    private long mAnimDurationSingleDigits = ROLLING_ANIM_DEFAULT_DURATION_SINGLE_DIGITS;
    private long mAnimProgressiveDelay = ROLLING_ANIM_DEFAULT_PROGRESSIVE_DELAY;
    private TimeInterpolator mAnimInterpolator = ROLLING_ANIM_DEFAULT_INTERPOLATOR;
    private boolean mIsRolling = false;

    /**
     * Pixel widths from getTextWidth for the new and the previous text; when the previous one is
     * larger, onDraw offsets the canvas and the end of the roll starts a shrink animation between
     * the two.
     */
    private int mTextWidth = 0;
    private int mLastTextWidth = 0;
    private ValueAnimator mWidthAnim;
    /**
     * Width that onMeasure uses only while mWidthAnim runs; it is reset to 0 each time a new
     * animation starts.
     */
    private int mWidthAnimValue = 0;

    public COUIRollingNumberView(Context context) {
        this(context, null);
    }

    public COUIRollingNumberView(Context context, AttributeSet attrs) {
        // Uses the theme attribute as the default style, so theme-level styling applies when the
        // view is inflated from XML.
        this(context, attrs, R.attr.COUIRollingNumberViewStyle);
    }

    public COUIRollingNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // getResourceId yields -1 when no android:textAppearance is set.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.COUIRollingNumberView, defStyleAttr, 0);
        int resourceId = a.getResourceId(R.styleable.COUIRollingNumberView_android_textAppearance, -1);
        if (resourceId != -1) {
            // The text appearance is read first with the same styleable, then the view's own
            // attributes are read over it. initAttr keeps a field's current value when an attribute is absent.
            TypedArray textAppearance = context.obtainStyledAttributes(resourceId, R.styleable.COUIRollingNumberView);
            initAttr(context, textAppearance);
            textAppearance.recycle();
        }
        initAttr(context, a);
        a.recycle();
        // Must run after both attribute passes, because it copies the final field values into a
        // new Paint and into the helper.
        initHelper();
        this.setFocusable(true);
    }

    private void initAttr(@NonNull Context context, TypedArray a) {
        float defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEST_SIZE_SP, context.getResources().getDisplayMetrics());
        // The fallback is the current size if it is positive, which happens when the text
        // appearance pass set it, and otherwise the 12sp default, so the view pass only overrides
        // an explicit textSize.
        mTextSize = a.getDimension(R.styleable.COUIRollingNumberView_android_textSize, mTextSize > 0 ? mTextSize : defaultTextSize);
        mTextSpacing = a.getDimension(R.styleable.COUIRollingNumberView_couiRollingTextSpacing, mTextSpacing);

        mTextColor = a.getColor(R.styleable.COUIRollingNumberView_android_textColor, mTextColor);
        mTextStyle = a.getInt(R.styleable.COUIRollingNumberView_android_textStyle, mTextStyle);

        mRollingDirection = a.getInteger(R.styleable.COUIRollingNumberView_couiRollingDirection, mRollingDirection);

        // Durations are stored as long but read as int, so the current value is cast to serve as
        // the default.
        mAnimDuration = a.getInt(R.styleable.COUIRollingNumberView_couiRollingAnimDuration, (int) mAnimDuration);
        mAnimDurationSingleDigits = a.getInt(R.styleable.COUIRollingNumberView_couiRollingAnimDurationSingleDigits, (int) mAnimDurationSingleDigits);
        mAnimProgressiveDelay = a.getInt(R.styleable.COUIRollingNumberView_couiRollingAnimProgressiveDelay, (int) mAnimProgressiveDelay);

        COUILog.d(DEBUG, TAG, "initAttr: \n"
                + " text: size = " + mTextSize + ", color = " + mTextColor + ", style = " + mTextStyle + ", spacing = " + mTextSpacing + "\n"
                + " anim: direction = " + mRollingDirection + ", duration = " + mAnimDuration + ", durationSingleDigits = " + mAnimDurationSingleDigits + ", progressiveDelay = " + mAnimProgressiveDelay
        );
    }

    private void initHelper() {
        Paint textPaint = new Paint();
        textPaint.setColor(mTextColor);
        textPaint.setTextSize(mTextSize);
        textPaint.setTypeface(mTextTypeface);

        // Applies the style integer to the paint before the paint is handed to the helper.
        COUIRollingNumberTextUtil.restPaintStyle(textPaint, mTextStyle);

        mHelper.setTextPaint(textPaint);
        mHelper.setTextSpacing(mTextSpacing);

        mHelper.setRollingDirection(mRollingDirection);
        mHelper.setAnimDuration(mAnimDuration);
        mHelper.setAnimDurationSingleDigits(mAnimDurationSingleDigits);
        mHelper.setAnimProgressiveDelay(mAnimProgressiveDelay);
        mHelper.setAnimInterpolator(mAnimInterpolator);

        // A second callback wrapping this view; the helper calls its onStop, which reaches
        // handleRollingFinished.
        mHelper.setOnRollingStopListener(new RollingNumberViewCallback(this));
    }

    // region Drawing

    private void handleRollingProgress(float progress) {
        // Each progress tick only redraws, because the helper holds the animated column state; the
        // progress value is not used here.
        this.invalidate();
    }

    /**
     * Runs when the helper reports that the roll stopped. Only a narrowing change, such as 999 to
     * 99 (three columns to two), animates the width; a widening one already took effect through
     * requestLayout in setText.
     */
    private void handleRollingFinished() {
        mIsRolling = false;
        if (mLastTextWidth > mTextWidth) {
            executeWidthAnim();
        }
    }

    /**
     * Static entry points through which RollingNumberViewCallback reaches the private handlers.
     */
    public static void onRollingProgress(@NonNull COUIRollingNumberView view, float progress) {
        view.handleRollingProgress(progress);
    }

    public static void onRollingFinished(@NonNull COUIRollingNumberView view) {
        view.handleRollingFinished();
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Example: if the old text was 300px wide and the measured width is now 200px, the canvas
        // moves 100px left, so content laid out for the old width keeps its right end at the
        // view's right edge.
        if (mLastTextWidth > mTextWidth) {
            // LayoutDirection部分设置999 -> 99，此时给canvas设置偏移，让发生变化的最后一位保持不动
            canvas.translate((mLastTextWidth - getMeasuredWidth()) * -1.0f, 0.0f);
        }
        // save and restore bracket only the helper's drawing; the offset above is set before save,
        // so it stays in effect for the rest of this draw.
        canvas.save();
        mHelper.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The x of the desired size is combined here with the spacing between columns, and the
        // padding is added afterwards.
        Point size = mHelper.getDesireSize();

        int spacing = 0;
        int columnCount = mHelper.getColumnCount();
        if (columnCount > 1 && mTextSpacing > 0) {
            // Rounds to the nearest pixel: three columns with 2.3px spacing give (int)(4.6 + 0.5)
            // = 5.
            spacing = (int) (mTextSpacing * (columnCount - 1) + 0.5);
        }
        // LayoutDirection部分设置999 -> 99，使View宽度和实际显示的数字宽度相同
        int width = isWidthAnimRunning() ? mWidthAnimValue : size.x + spacing;
        width += getPaddingStart();
        width += getPaddingEnd();
        // resolveSize keeps the wanted size under an AT_MOST limit and takes the given size under
        // EXACTLY.
        width = resolveSize(width, widthMeasureSpec);

        int height = size.y;
        height += getPaddingTop();
        height += getPaddingBottom();
        height = resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    // endregion Drawing

    public long getAnimDuration() {
        return mAnimDuration;
    }

    /**
     * Like the other animation setters, it stores the value and forwards it to the helper; whether
     * a roll already running picks up the change depends on the helper.
     */
    public void setAnimDuration(long value) {
        mAnimDuration = value;
        mHelper.setAnimDuration(value);
    }

    public TimeInterpolator getAnimInterpolator() {
        return mAnimInterpolator;
    }

    public void setAnimInterpolator(TimeInterpolator value) {
        mAnimInterpolator = value;
        mHelper.setAnimInterpolator(value);
    }

    public long getAnimProgressiveDelay() {
        return mAnimProgressiveDelay;
    }

    public void setAnimProgressiveDelay(long value) {
        mAnimProgressiveDelay = value;
        mHelper.setAnimProgressiveDelay(value);
    }

    public int getRollingDirection() {
        return mRollingDirection;
    }

    public void setRollingDirection(int value) {
        mRollingDirection = value;
        mHelper.setRollingDirection(value);
    }

    public CharSequence getText() {
        return mText;
    }

    public void setText(CharSequence text) {
        // Null or empty input is shown as "0".
        CharSequence displayText = TextUtils.isEmpty(text) ? "0" : text;
        if (TextUtils.isEmpty(displayText) || !COUIRollingNumberTextUtil.isValidNumberString(displayText)) {
            COUILog.d(DEBUG, TAG, "setText fail. Text can only contain numbers and special characters(" + Arrays.toString(COUIRollingNumberTextUtil.SPECIAL_CHARS) + "). ");
            return;
        }
        boolean equals = TextUtils.equals(mText, displayText);
        // The same text is a no-op, with no roll and no relayout; the check compares against
        // mText, which holds the raw argument.
        if (equals) return;

        // The old width is taken from the previous text before the helper receives the new one.
        mLastTextWidth = getTextWidth(mText);
        mHelper.setText(displayText);
        mTextWidth = getTextWidth(displayText);
        COUILog.d(DEBUG, TAG, "setText: " + mText + " -> " + text + ", width: " + mLastTextWidth + " -> " + mTextWidth);

        // Stores the argument as given, not displayText, so after setText(null) getText returns
        // null while "0" is drawn.
        mText = text;
        this.requestLayout();
        // Set once the helper has the new text; handleRollingFinished clears it.
        mIsRolling = true;
        setContentDescription(displayText);
    }

    private int getTextWidth(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        int length = text.length();
        // Counts every character as one column: three characters at 20.2px give (int)(60.6 + 0.5)
        // = 61, and spacing of 2 adds (int)(4 + 0.5) = 4, for a total of 65.
        int columnWidth = (int) ((mHelper.getSingleColumnWidth()) * length + 0.5);
        int spaceWidth = 0;
        if (length > 1 && mTextSpacing > 0) {
            spaceWidth = (int) (mTextSpacing * (length - 1) + 0.5f);
        }
        return columnWidth + spaceWidth;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /**
     * A color change does not affect size, so it only redraws; the size, style and typeface
     * setters also call updateColumnSize and requestLayout.
     */
    public void setTextColor(int value) {
        mTextColor = value;
        mHelper.getTextPaint().setColor(mTextColor);
        this.invalidate();
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextSize(float value) {
        mTextSize = value;
        mHelper.getTextPaint().setTextSize(mTextSize);
        mHelper.updateColumnSize();
        this.requestLayout();
        this.invalidate();
    }

    public float getTextSpacing() {
        return mTextSpacing;
    }

    /**
     * Set spacing between characters.
     */
    public void setTextSpacing(float value) {
        mTextSpacing = value;
        // The helper gets the spacing clamped at 0 while mTextSpacing keeps the raw value;
        // onMeasure and getTextWidth add spacing only when it is positive, so both sides agree.
        mHelper.setTextSpacing(Math.max(0, value));
        this.requestLayout();
    }

    public int getTextStyle() {
        return mTextStyle;
    }

    public void setTextStyle(int value) {
        mTextStyle = value;
        COUIRollingNumberTextUtil.restPaintStyle(mHelper.getTextPaint(), mTextStyle);
        mHelper.updateColumnSize();
        this.requestLayout();
        this.invalidate();
    }

    public Typeface getTextTypeface() {
        return mTextTypeface;
    }

    public void setTextTypeface(Typeface value) {
        mTextTypeface = value;
        mHelper.getTextPaint().setTypeface(mTextTypeface);
        mHelper.updateColumnSize();
        this.requestLayout();
        this.invalidate();
    }

    // region width anim

    private void executeWidthAnim() {
        // Listeners are removed before cancel, so the old animation's end callback does not run
        // removeEmptyColumn or overwrite mLastTextWidth mid-change.
        mWidthAnimValue = 0;
        if (mWidthAnim != null && mWidthAnim.isRunning()) {
            mWidthAnim.removeUpdateListener(mWidthUpdateListener);
            mWidthAnim.removeAllListeners();
            mWidthAnim.cancel();
        }
        // Animates from the old width to the new one, for example from 300 to 200px over 300ms.
        mWidthAnim = ValueAnimator.ofInt(mLastTextWidth, mTextWidth);
        mWidthAnim.setDuration(WIDTH_ANIM_DURATION);
        mWidthAnim.setInterpolator(WIDTH_ANIM_INTERPOLATOR);
        mWidthAnim.addUpdateListener(mWidthUpdateListener);
        mWidthAnim.addListener(mWidthAnimListener);
        mWidthAnim.start();
    }

    private final ValueAnimator.AnimatorUpdateListener mWidthUpdateListener = animation -> {
        // Each frame stores the width and requests layout, so onMeasure resizes the view to it.
        mWidthAnimValue = (int) animation.getAnimatedValue();
        requestLayout();
    };

    private final Animator.AnimatorListener mWidthAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // After shrinking, the helper drops the columns left empty, and mLastTextWidth catches
            // up so onDraw stops offsetting the canvas.
            mHelper.removeEmptyColumn();
            mLastTextWidth = mTextWidth;
        }
    };

    private boolean isWidthAnimRunning() {
        return mWidthAnim != null && mWidthAnim.isRunning();
    }

    // endregion width anim
}
