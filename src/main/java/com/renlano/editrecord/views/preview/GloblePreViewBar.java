/*
 * Draws a rounded background, a waveform child and a vertical position marker, and lets the user
 * drag the marker to pick a time inside the cut range. Times and x positions are converted by
 * getXByTime and getTimeByX, which both use the waveform width from getTotalAmpWidth and the
 * centring offset from getStartOffset. selectTime is the shared state: touch moves clamp it to the
 * DragBar's start and end times, while updateSelectTime and scrollBy move it toward targetTime
 * during playback. Amplitudes must be set before the DragBar is attached or the marker is drawn,
 * and a zero totalTime makes every time-to-x mapping return 0.
 */
package com.renlano.editrecord.views.preview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.amplitude2.AmplitudeView;

import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.DensityUtil;
import com.renlano.editrecord.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 进度指示器，显示以及拖动
 */
public class GloblePreViewBar extends FrameLayout {
    public static final int DEFAULT_INDEX = 0;
    private static final String TAG = "GloblePreViewBar";
    public List<Integer> amplitudes;
    public long selectTime;
    /**
     * A value of -1 means no animated catch-up is pending, so scrollBy stops at once and
     * updateSelectTime accepts any non-negative time.
     */
    public long targetTime = -1L;
    public long totalTime;
    public Paint pointPaint;
    public Paint amplitudePaint;
    public Paint gapLinePaint;
    public boolean isDragging;
    public PreViewBarListener listener;
    public boolean reverseLayout = false;
    /**
     * Left edge of the marker as last drawn, after any reverse mirroring; the ACTION_DOWN hit test
     * reads it.
     */
    public float pointX = 0f;
    public Paint backgroundPaint;
    public final AmplitudeView amplitudeView;
    public DragBar dragBar;
    public boolean middleLineFollowDragBar;

    public GloblePreViewBar(@NonNull Context context) {
        this(context, null);
    }

    public GloblePreViewBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GloblePreViewBar(@NonNull Context context, @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The force-dark check is only logged, and any exception it raises is caught so
        // construction goes on.
        try {
            DebugUtil.i(TAG, "isForceDarkAllowed: " + isForceDarkAllowed());
        } catch (Exception e) {
            DebugUtil.e(TAG, "isForceDarkAllowed()", e);
        }
        // The marker colour defaults to black, and the waveform and gap-line colours default to
        // the normal wave colour; the TypedArray is recycled as soon as all three are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GloblePreViewBar);
        int pointColor = typedArray.getColor(R.styleable.GloblePreViewBar_point_color, Color.BLACK);
        int amplitudeColor = typedArray.getColor(R.styleable.GloblePreViewBar_amplitude_color,
                context.getColor(R.color.edit_wave_normal_color));
        int gapLineColor = typedArray.getColor(R.styleable.GloblePreViewBar_gap_line_color,
                context.getColor(R.color.edit_wave_normal_color));
        typedArray.recycle();
        pointPaint = new Paint();
        pointPaint.setColor(pointColor);
        pointPaint.setAntiAlias(true);
        pointPaint.setDither(true);
        amplitudePaint = new Paint();
        amplitudePaint.setColor(amplitudeColor);
        amplitudePaint.setAntiAlias(true);
        amplitudePaint.setDither(true);

        gapLinePaint = new Paint();
        gapLinePaint.setColor(gapLineColor);
        gapLinePaint.setAntiAlias(true);
        gapLinePaint.setDither(true);
        backgroundPaint = new Paint();
        int backgroundColor = getResources().getColor(com.renlano.common.R.color.percent_2_black,
                context.getTheme());
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);

        // The waveform is 40dp tall and inset by the drag-bar width on both sides, so the waves
        // sit between the handles.
        amplitudeView = new AmplitudeView(context);
        amplitudeView.paint = amplitudePaint;
        amplitudeView.verticalInset = 0.0F;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) DensityUtil.dp2px(getContext(), 40));
        layoutParams.leftMargin = getAmpMargin();
        layoutParams.rightMargin = getAmpMargin();
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(amplitudeView, layoutParams);

        // The DragBar is built here but only added as a child in setAmplitudes, once there is
        // data.
        dragBar = new DragBar(context);
        dragBar.setCutTimeListener(new PreViewBarCutTimeListener(this));
        // FrameLayout skips onDraw by default, so this is needed for the background and marker to
        // be drawn.
        setWillNotDraw(false);
    }

    /**
     * Half of dp4, rounded up; the marker spans this far on each side of its centre.
     */
    private int getHalfPointWidth() {
        Resources resources = getContext().getResources();
        return (int) Math.ceil(resources.getDimension(com.renlano.common.R.dimen.dp4) * 0.5f);
    }

    private float getRoundRadius() {
        Resources resources = getContext().getResources();
        return resources.getDimension(com.renlano.common.R.dimen.dp9);
    }

    private float getPointWidth() {
        Resources resources = getContext().getResources();
        return resources.getDimension(com.renlano.common.R.dimen.dp4);
    }

    /**
     * The same margin is used for the waveform's layout margins and is subtracted in every x/time
     * conversion.
     */
    private int getAmpMargin() {
        Resources resources = getContext().getResources();
        return (int) Math.ceil(resources.getDimension(R.dimen.edit_left_drag_bar_width));
    }

    /**
     * Centres a waveform that is narrower than the available width; for example, available 301 and
     * waveform 200 give (301-200)/2 = 50 by integer division.
     */
    public final long getStartOffset() {
        if (amplitudes == null) {
            return 0;
        }
        return (getAvailableWidth() - getTotalAmpWidth()) / 2;
    }

    /**
     * A null or empty list leaves the DragBar unattached or where it already is. Otherwise the
     * DragBar is taken from its current parent before being re-added, because addView throws for a
     * child that still has a parent.
     */
    public void setAmplitudes(List<Integer> amplitudes) {
        this.amplitudes = amplitudes;
        amplitudeView.postInvalidate();
        if (this.amplitudes != null && !this.amplitudes.isEmpty()) {
            int height = (int) DensityUtil.dp2px(getContext(), 44);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            if (dragBar.getParent() != null) {
                ((ViewGroup) dragBar.getParent()).removeView(dragBar);
            }
            params.gravity = Gravity.CENTER_VERTICAL;
            addView(dragBar, params);
        }
    }

    /**
     * Applies two clamps in a row; for example, -5 first becomes 0 and is then raised to a drag
     * start of 1000. If start were past end, the end clamp wins because it runs last.
     */
    public final void clampSelectTime(long time) {
        if (time < 0) {
            selectTime = 0;
        } else {
            selectTime = Math.min(time, totalTime);
        }
        long startTime = dragBar.getStartTime();
        if (selectTime < startTime) {
            selectTime = startTime;
        }

        long endTime = dragBar.getEndTime();
        if (selectTime > endTime) {
            selectTime = endTime;
        }
    }

    /**
     * Turns time into a ratio kept to 9 decimals, scales it by the waveform width and adds the
     * offset and margin; total 10000, time 2500, width 200, offset 50 and margin 10 give
     * 0.25*200+60 = 110. Padding is not added here.
     */
    public final float getXByTime(long time) {
        int totalAmpWidth = getTotalAmpWidth();
        if (totalAmpWidth == 0) {
            DebugUtil.i(TAG, "findChildXByTime, totalAmpWidth is 0 return");
            return 0f;
        }
        BigDecimal timeDecimal = new BigDecimal(time);
        if (totalTime == 0) {
            DebugUtil.i(TAG, "findChildXByTime, mTotalTime is 0 return");
            return 0f;
        }
        BigDecimal ratioBigDecimal = timeDecimal.divide(new BigDecimal(totalTime), 9,
                RoundingMode.HALF_UP);
        return ratioBigDecimal.multiply(new BigDecimal(totalAmpWidth)).add(
                new BigDecimal(getStartOffset() + getAmpMargin())).floatValue();
    }

    /**
     * Inverse of getXByTime; touch coordinates have the start padding removed and are mirrored
     * when reversed, while DragBar positions skip both steps. With x 110, padding 0, margin 10,
     * offset 50, width 200 and total 10000, this gives 50/200 = 0.25, so 2500; longValue
     * truncates, and an x left of the waveform gives a negative time.
     */
    public final long getTimeByX(float x, boolean isDragBarPosition) {
        if (reverseLayout && !isDragBarPosition) {//时间取向和左右拖动条取向不一致
            x = getWidth() - x;
        }
        float preViewBarLength;
        if (isDragBarPosition) {
            preViewBarLength = x - getAmpMargin() - getStartOffset();
        } else {
            preViewBarLength = x - getPaddingStart() - getAmpMargin() - getStartOffset();
        }
        DebugUtil.i(TAG, "x=" + x + " addFixWidth=" + getStartOffset()
                + " getPaddingStart=" + getPaddingStart() + " getAmpMargin=" + getAmpMargin());
        int totalAmpWidth = getTotalAmpWidth();
        if (totalAmpWidth == 0) {
            DebugUtil.i(TAG, "getTimeByX, totalAmpWidth is 0 return");
            return 0;
        }
        if (Float.isNaN(preViewBarLength)) {
            DebugUtil.i(TAG, "getTimeByX, preViewBarLength is NAN return");
        }
        BigDecimal ratioBigDecimal = new BigDecimal(preViewBarLength).divide(
                new BigDecimal(totalAmpWidth), 9, RoundingMode.HALF_UP);
        return new BigDecimal(totalTime).multiply(
                ratioBigDecimal).longValue();
    }

    /**
     * 滚动VIEW 移动到指定Time
     * @param deltaTime 向后滚动一帧时间
     */
    public final void scrollBy(long deltaTime) {
        // Steps selectTime by deltaTime and reposts itself after deltaTime ms until it reaches
        // targetTime, then snaps to it; from 1000 toward 1054 in steps of 18 it goes 1018, 1036,
        // 1054 and stops. Setting targetTime to -1 ends the chain on its next run.
        long targetTime = this.targetTime;
        if (targetTime == -1L) {
            return;
        }
        selectTime += deltaTime;
        if (selectTime != 0 && selectTime < targetTime) {
            postDelayed(() -> scrollBy(deltaTime), deltaTime);
        } else {
            selectTime = targetTime;
        }
        postInvalidateOnAnimation();
    }

    /**
     * A scale factor equal to the available width divided by 375, so 750 px gives 2.0.
     */
    public float getAmplitudeWidth() {
        int previewBarWidth = getAvailableWidth();
        BigDecimal previewViewWidthBigDecimal = new BigDecimal(previewBarWidth);
        BigDecimal standardScreenPreviewWidthBigDecimal = new BigDecimal(375);
        BigDecimal amplitudeWidthDecimal = previewViewWidthBigDecimal.divide(standardScreenPreviewWidthBigDecimal,
                9, RoundingMode.HALF_UP);
        return amplitudeWidthDecimal.floatValue();
    }

    /**
     * Each amplitude takes 2 units, minus one trailing gap, times the scale factor; 100 amplitudes
     * at factor 2 give (200-1)*2 = 398. This width is used when there are fewer than 188
     * amplitudes or the total time is under 13160 ms; otherwise the waveform fills the available
     * width.
     */
    public int getTotalAmpWidth() {
        int previewBarWidth = 0;
        if (amplitudes != null && !amplitudes.isEmpty()) {
            boolean isEnableFullRecord = amplitudes == null || amplitudes.size() < 188;
            isEnableFullRecord |= getTotalTime() < 13160;
            if (isEnableFullRecord) {
                int interval = 2;
                int fixSize = interval - 1; //修正后补的尺寸
                previewBarWidth = (int) ((amplitudes.size() * interval - fixSize) * getAmplitudeWidth());
                DebugUtil.i(TAG, "mAmplitudes.size=" + amplitudes.size());
            } else {
                previewBarWidth = getAvailableWidth();
            }
            DebugUtil.i(TAG, "previewBarWidth:" + previewBarWidth);
        }
        return previewBarWidth;
    }

    /**
     * Returns the centre plus half the amplitude, using 2 when the amplitude is 0; height 40 and
     * amplitude 10 give 25. An amplitude taller than the view pins the result to the full height.
     */
    public final float getBarTopY(float amplitude) {
        float totalHeight = amplitudeView.getHeight();
        if (amplitude > totalHeight) {
            return totalHeight;
        }
        float actualAmplitude = amplitude / 2 == 0 ? 2f : amplitude / 2;
        return totalHeight / 2 + actualAmplitude;
    }

    /**
     * Mirror of getBarTopY below the centre: height 40 and amplitude 10 give 15, and an over-tall
     * amplitude gives 0.
     */
    public final float getBarBottomY(float amplitude) {
        float totalHeight = amplitudeView.getHeight();
        if (amplitude > totalHeight) {
            return 0;
        }
        float actualAmplitude = amplitude / 2 == 0 ? 2f : amplitude / 2;
        return totalHeight / 2 - actualAmplitude;
    }

    /**
     * Setting targetTime to the same value makes any running scrollBy chain snap and end on its
     * next step.
     */
    public void setSelectTime(long select) {
        selectTime = select;
        targetTime = select;
        postInvalidateOnAnimation();
    }

    /**
     * Ignored while the user is dragging, so playback does not move the marker under the finger. A
     * short recording (under 60 s) with a step of at most 300 ms animates in 18 ms steps; anything
     * else jumps straight to the new time.
     */
    public final void updateSelectTime(long select, boolean isScroll) {
        if (isDragging) {
            return;
        }
        if (!isScroll) {
            targetTime = -1L;
        }
        // Skips times that are not past the pending target, so a running animation is not
        // restarted.
        if (targetTime >= select) {
            return;
        }
        if (totalTime < 60 * 1000 && select - selectTime <= 300) {
            targetTime = select;
            scrollBy(18);
        } else {
            selectTime = select;
            targetTime = select;
            postInvalidateOnAnimation();
        }
    }

    public List<Integer> getAmplitudes() {
        return amplitudes;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
        // The DragBar needs the duration to turn its cut times into x positions.
        dragBar.setMDuration(totalTime);
    }

    public void setCutEndTime(long cutEndTime) {
        DebugUtil.i(TAG, "setCutEndTime mCutEndTime=" + cutEndTime);
        // The time and its x position are updated together so the DragBar's handle matches the new
        // cut end.
        dragBar.mEndTime = cutEndTime;
        dragBar.mEnd = dragBar.timeToX(cutEndTime);
        dragBar.postInvalidateOnAnimation();
        postInvalidateOnAnimation();
    }

    public void setCutStartTime(long cutStartTime) {
        DebugUtil.i(TAG, "setCutStartTime mCutStartTime=" + cutStartTime);
        dragBar.mStartTime = cutStartTime;
        dragBar.mStart = dragBar.timeToX(cutStartTime);
        dragBar.postInvalidateOnAnimation();
        postInvalidateOnAnimation();
    }

    public long getTotalTime() {
        return totalTime;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The width minus padding and both margins; 400 wide with padding 8 on each side and a margin
     * of 12 gives 360.
     */
    public int getAvailableWidth() {
        return getWidth() - getPaddingStart() - getPaddingEnd() - getAmpMargin() * 2;
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        float radius = getRoundRadius();
        // The background is drawn even when there are no amplitudes yet.
        canvas.drawRoundRect(getPaddingStart(), getPaddingTop(), getWidth() - getPaddingEnd(),
                getHeight() - getPaddingBottom(), radius, radius, backgroundPaint);

        canvas.save();
        if (amplitudes == null || amplitudes.size() <= 0) {
            return;
        }
        if (amplitudes == null || amplitudes.isEmpty()) {
            //amplitudes为空后，可能需要清空进度条重置(一般是重新加载)
            selectTime = 0;
        }

        float defaultPointX = 0f;
        // For a centred, narrow waveform, the time fraction is applied across available width
        // minus twice the offset; time 2500 of 10000 with available 300 and offset 50 moves 50 px
        // past the offset, padding and margin. Otherwise the fraction spans the whole available
        // width.
        if ((amplitudes == null || amplitudes.size() < 188) && totalTime != 0) {
            float selectTimeOffset = (float) selectTime / totalTime
                    * (getAvailableWidth() - getStartOffset() * 2);
            defaultPointX = getStartOffset() + selectTimeOffset + getPaddingStart() + getAmpMargin();

        } else if (totalTime != 0) {
            defaultPointX = ((float) selectTime / totalTime * getAvailableWidth()
                    + getPaddingStart() + getAmpMargin());
        }
        // Centres the marker on the computed point; in reverse layout both edges are mirrored
        // across the view width.
        pointX = defaultPointX - getHalfPointWidth();

        float selectTimeEndPoint = defaultPointX + getHalfPointWidth();
        if (reverseLayout) {
            pointX = getWidth() - pointX;
            selectTimeEndPoint = getWidth() - selectTimeEndPoint;
        }

        // The marker is inset 2dp from the top and bottom.
        float height = DensityUtil.dp2px(getContext(), 2);
        canvas.drawRect(pointX, height, selectTimeEndPoint,
                getHeight() - height, pointPaint);
        canvas.save();
    }


    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Any touch cancels a pending playback catch-up so it does not fight the gesture.
        targetTime = -1L;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                // The hit area extends 10dp past each side of the marker over the full height;
                // returning false on a miss means this view gets no further events from that
                // gesture.
                float offsetX = DensityUtil.dp2px(getContext(), 10);
                RectF rectF = new RectF(pointX - offsetX, 0, pointX + getPointWidth() + offsetX,
                        getHeight());
                boolean contains = rectF.contains(x, y);
                if (contains && listener != null) {
                    listener.onPressed();
                }
                return contains;
            case MotionEvent.ACTION_CANCEL:
            // A cancel is handled like a lift, so the last position is still clamped and reported
            // as the drag end.
            case MotionEvent.ACTION_UP:
                isDragging = false;
                clampSelectTime(getTimeByX(event.getX(), false));
                if (listener != null) {
                    listener.onDragEnd(selectTime);
                }
                postInvalidateOnAnimation();
                return true;
            case MotionEvent.ACTION_MOVE:
                isDragging = true;
                clampSelectTime(getTimeByX(event.getX(), false));
                if (listener != null) {
                    listener.onDragging(selectTime);
                }
                postInvalidateOnAnimation();
                return true;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setListenter(PreViewBarListener listener) {
        this.listener = listener;
    }

    public boolean getReverseLayout() {
        return reverseLayout;
    }

    public void setReverseLayout(boolean reverseLayout) {
        // A layout pass is requested only when the value actually changes.
        if (reverseLayout == this.reverseLayout) {
            return;
        }
        this.reverseLayout = reverseLayout;
        requestLayout();
    }

    /**
     * 需要中心线跟随拖动条移动
     * @param middleLineFollowDragBar
     */
    public void setMiddleLineFollowDragBar(boolean middleLineFollowDragBar) {
        this.middleLineFollowDragBar = middleLineFollowDragBar;
    }

    /**
     * onPressed fires on a hit ACTION_DOWN, onDragging fires on each move, and onDragEnd fires on
     * lift or cancel, each with the clamped selectTime.
     */
    public interface PreViewBarListener {
        void onPressed();

        void onDragEnd(long selectedTime);

        void onDragging(long seekedTime);

        void onSegmentEnd(int index, long endTime);

        void onSegmentUpdate(int index, long updateTime);

        void onSegmentStart(int index, long startTime);
    }
}
