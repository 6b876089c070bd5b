/*
 * Draws one fixed-width segment of a horizontally scrolling waveform inside a RecyclerView:
 * time-ruler ticks and labels in the top mark area, amplitude bars centred below it, and bookmark
 * icons with vertical lines. curViewIndex picks the segment: index 0 draws only placeholder lines,
 * and index n covers recording time (n-1)*6000 ms to n*6000 ms. Bars come from mAmplitudeList when
 * it has data, otherwise from mDecodedAmplitudeList, with random bars while decoding lags
 * mPlayTotalTime. onMeasure sets mViewHeight and mMaxWaveHeight before bars are sized, and a
 * reversed LinearLayoutManager mirrors every x coordinate about the view width.
 */
package com.renlano.lanvatix.wave.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.interceptor.FilterPredicate;
import app.wave.BookmarkAnimator;
import app.wave.MarkClearer;
import app.wave.MarkRangeCollector;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.renlano.base.BaseApplication;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.NightModeUtil;
import com.renlano.base.utils.ScreenUtil;
import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.common.utils.FontUtils;
import com.renlano.common.utils.ViewUtils;
import com.renlano.imageload.ILoadImageResultListener;
import com.renlano.playback.view.PlayWaveItemView;
import com.renlano.lanvatix.R;


import androidx.core.content.ContextCompat;

import util.LogUtil;
import util.StringBuilders;
import waveutil.WaveSizes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class WaveItemView extends View implements ILoadImageResultListener {
    public static final int DEFAULT_INT = 0;
    private static final String TAG = "WaveItemView";
    /**
     * Amplitude samples indexed across all segments; whenever this list is non-empty it is used
     * instead of mDecodedAmplitudeList.
     */
    public List<Integer> mAmplitudeList;
    public Paint mBookMarkPaint;
    /**
     * In the last segment of a non-reversed list, bars whose right edge passes this x are skipped.
     */
    public float mEndItemWidth;
    public int mMarkAreaHeight;
    public ArrayList<MarkDataBean> mMarkDataList;
    public OnMarkClickListener mMarkOnClickListener;
    /**
     * Derived in onMeasure; while it is 0, computeAmplitudeHeight returns mMinWaveHeight for every
     * sample.
     */
    public int mMaxWaveHeight;
    public int mMinWaveHeight;
    public BookmarkAnimator mDraviRiaDrawer;
    /**
     * mPxPer500ms / 500; converts mark times and sample times in ms to x in pixels.
     */
    public float mPxPerMs;
    public Paint mRulerPaint;
    public long mTimeLineHeight = 0L;
    public int mTotalCount;
    public Paint mWavePaint;
    public Paint mMarkIconPaint;
    public float mViewHeight = 0.0f;
    public Paint linePaint = null;
    /**
     * 0 marks the placeholder segment; n >= 1 selects the 6000 ms window starting at (n-1)*6000
     * ms.
     */
    public int curViewIndex = 0;
    /**
     * Compared with the decoded duration to decide whether fake bars fill the gap.
     */
    public long mPlayTotalTime = 0;
    public List<Integer> mDecodedAmplitudeList = null;
    public float mItemWidth = 0.0f;
    public float mScreenWidth = 0.0f;
    public float mHalfScreenWidth = 0.0f;
    public float mAmplitudeWidth = 4.0f;
    public float mAmplitudeEdgeOffset = 2.0f;
    public int mNormalItemColor = 0;
    public int mUndrawItemColor = 0;
    public int mScaleItemColor = 0;
    public boolean nightMode = false;
    public Paint mBookMarkBorderPaint = null;
    /**
     * Fraction of the area below the mark strip that the tallest bar may use; read from attributes
     * with a default of 1.0.
     */
    public float mMaxWaveRatio = 0.0f;
    public int mPxPer500ms = 0;
    public Paint mCenterLinePaint = null;

    public interface OnMarkClickListener {
        void onMarkClick(MarkDataBean markDataBean);
    }

    public WaveItemView(Context context) {
        this(context, null);
    }

    public WaveItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public WaveItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.WaveItemView);
        try {
            // A failing attribute read is only logged, leaving mMaxWaveRatio at 0; the finally
            // block recycles the TypedArray either way.
            readAttributes(context, obtainStyledAttributes);
        } catch (Exception e) {
            DebugUtil.e(TAG, "onCreate error", e);
        } finally {
            obtainStyledAttributes.recycle();
        }
        // initDimens must run before initPaints, because linePaint's stroke width is taken from
        // mAmplitudeWidth.
        initDimens(context);
        initPaints(context);
    }

    public final float computeAmplitudeHeight(int prevAmplitude, int amplitude) {
        // average of two samples, normalized to the 16-bit range
        float ratio = ((prevAmplitude + amplitude) / 2) * 1.0f / 32768.0f;
        // Clamped to [0, 1] so an amplitude above 32768 cannot push a bar past mMaxWaveHeight.
        if (ratio > 1.0f) {
            ratio = 1.0f;
        } else if (ratio < 0.0f) {
            ratio = 0.0f;
        }
        float height = this.mMaxWaveHeight * ratio;
        // Bands below 35% of the maximum are boosted: under 10% doubled, 10–25% tripled, 25–35%
        // unchanged. With mMaxWaveHeight 100, a raw height of 24.4 becomes 73.2, 30 stays 30, and
        // 5 becomes 10.
        if (Float.compare(height, this.mMaxWaveHeight * 0.35f) < 0) {
            if (Float.compare(height, this.mMaxWaveHeight * 0.1f) < 0) {
                height *= 2.0f;
            } else if (Float.compare(height, this.mMaxWaveHeight * 0.25f) >= 0) {
                height *= 1.0f;
            } else {
                height *= 3.0f;
            }
        }
        // Anything still at or under 10% of the maximum, such as that doubled 10, is drawn at the
        // fixed minimum height instead.
        if (Float.compare(height, this.mMaxWaveHeight * 0.1f) <= 0) {
            return this.mMinWaveHeight;
        }
        return height;
    }

    public final int getBottomY(float height) {
        // The bar is centred on the view's midline, shifted down by half the mark area
        // (integer-halved). With view height 200, mark area 40 and bar height 60, the bottom is
        // 100 + 30 + 20 = 150.
        return (int) ((this.mViewHeight / 2.0f) + (height / 2.0f) + (this.mMarkAreaHeight / 2));
    }

    public final int getStartIndex() {
        // Segments 0 and 1 start at the first sample.
        if (this.curViewIndex <= 1) {
            return 0;
        }
        // First sample whose slot lies at or after this segment's left edge. With segment width
        // 600, mItemWidth 7 and curViewIndex 3, that is ceil(1200 / 7) = 172.
        return (int) Math.ceil((WaveSizes.getWaveItemWidth(getContext()) * (this.curViewIndex - 1)) / this.mItemWidth);
    }

    public final float getStartOffset(long index) {
        if (this.curViewIndex <= 1) {
            return 0.0f;
        }
        // -1 means "use the segment's own start index".
        if (index == -1) {
            index = getStartIndex();
        }
        // Absolute x of the sample (70 * index scaled by mPxPerMs) minus the segment's left edge,
        // rounded up. With index 172, mPxPerMs 0.1 and segment width 600 at curViewIndex 3:
        // ceil(1204 - 1200) = 4.
        return (int) Math.ceil((((float) Long.valueOf(70 * index).longValue()) * this.mPxPerMs) - (WaveSizes.getWaveItemWidth(getContext()) * (this.curViewIndex - 1)));
    }

    public final int getTopY(float height) {
        // Mirror of getBottomY; with the same numbers the top is 100 - 30 + 20 = 90.
        return (int) ((this.mViewHeight / 2.0f) - (height / 2.0f) + (this.mMarkAreaHeight / 2));
    }

    public final boolean isReverseLayout() {
        // True only inside a RecyclerView whose layout manager is a LinearLayoutManager with
        // reverse layout; every other parent gives false.
        ViewParent parent = getParent();
        if (parent instanceof RecyclerView) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) parent).getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) layoutManager).getReverseLayout();
            }
            return false;
        }
        return false;
    }

    public List<MarkDataBean> getMarkTimeList() {
        Collection collection = this.mMarkDataList;
        // No marks set yet yields a new empty list rather than null.
        if (collection == null) {
            return new ArrayList<>();
        }
        // Returns a new list of the marks that pass FilterPredicate.HAS_PICTURE_PATH;
        // mMarkDataList itself is not changed.
        return (List) collection.stream().filter(FilterPredicate.HAS_PICTURE_PATH).collect(Collectors.toList());
    }

    public void initPaints(Context context) {
        Paint rulerPaint = new Paint();
        this.mRulerPaint = rulerPaint;
        rulerPaint.setColor(context.getColor(R.color.wave_time_line_color));
        this.mRulerPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.wave_time_ruler_width));
        this.mRulerPaint.setStyle(Paint.Style.STROKE);
        this.mScaleItemColor = context.getColor(R.color.wave_scale_item_color);
        Paint bookMarkPaint = new Paint();
        this.mBookMarkPaint = bookMarkPaint;
        bookMarkPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.mBookMarkPaint.setColor(this.mScaleItemColor);
        // mBookMarkPaint is also the ruler-label text paint, so its size, centring and tabular
        // "tnum" digits decide how the time labels line up.
        this.mBookMarkPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.wave_time_text_size));
        this.mBookMarkPaint.setStrokeWidth(1.0f);
        this.mBookMarkPaint.setAntiAlias(true);
        this.mBookMarkPaint.setTextAlign(Paint.Align.CENTER);
        this.mBookMarkPaint.setTypeface(FontUtils.getNewSysSansEnNormal());
        this.mBookMarkPaint.setFontFeatureSettings("tnum");
        this.mNormalItemColor = context.getColor(R.color.wave_normal_item_color);
        this.mUndrawItemColor = context.getColor(R.color.wave_normal_item_color_undraw);
        Paint wavePaint = new Paint();
        this.mWavePaint = wavePaint;
        wavePaint.setColor(this.mNormalItemColor);
        this.mWavePaint.setAntiAlias(true);
        this.mWavePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.mWavePaint.setStrokeCap(Paint.Cap.ROUND);
        Paint markIconPaint = new Paint();
        this.mMarkIconPaint = markIconPaint;
        markIconPaint.setAntiAlias(true);
        Paint centerLinePaint = new Paint();
        this.mCenterLinePaint = centerLinePaint;
        centerLinePaint.setAntiAlias(true);
        this.mCenterLinePaint.setStrokeWidth(context.getResources().getDimensionPixelOffset(R.dimen.wave_center_line_stroke_width));
        this.mCenterLinePaint.setColor(COUIContextUtil.getAttrColor(context, com.support.appcompat.R.attr.couiColorPrimary));
        // Alpha 76 of 255 is roughly 30% opacity for the mark lines.
        this.mCenterLinePaint.setAlpha(76);
        Paint bookMarkBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.mBookMarkBorderPaint = bookMarkBorderPaint;
        Context appContext = BaseApplication.getAppContext();
        int borderColorId = R.color.picture_mark_icon_bord_color;
        bookMarkBorderPaint.setColor(ContextCompat.getColor(appContext, borderColorId));
        this.mBookMarkBorderPaint.setAntiAlias(true);
        this.mBookMarkBorderPaint.setStrokeWidth(ViewUtils.dp2px(0.5f, true));
        this.mBookMarkBorderPaint.setStyle(Paint.Style.STROKE);
        Paint linePaint = new Paint();
        this.linePaint = linePaint;
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        this.linePaint.setStyle(Paint.Style.FILL);
        this.linePaint.setColor(this.mUndrawItemColor);
        // Placeholder lines are as thick as one bar, using the width set in initDimens.
        this.linePaint.setStrokeWidth(this.mAmplitudeWidth);
        // The animator is built with this view and supplies per-mark paints and the removal-flag
        // drawing used by drawBookmarks.
        this.mDraviRiaDrawer = new BookmarkAnimator(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ArrayList<MarkDataBean> arrayList = this.mMarkDataList;
        if (arrayList != null) {
            // MarkClearer is applied to every mark before the animators are stopped.
            arrayList.forEach(MarkClearer.INSTANCE);
        }
        BookmarkAnimator bookmarkAnimator = this.mDraviRiaDrawer;
        if (bookmarkAnimator != null) {
            ValueAnimator addAnimator = bookmarkAnimator.addAnimator;
            if (addAnimator != null) {
                // Both animators are cancelled so they stop running once the view has left the
                // window.
                addAnimator.cancel();
            }
            ValueAnimator removeAnimator = bookmarkAnimator.removeAnimator;
            if (removeAnimator != null) {
                removeAnimator.cancel();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Bookmarks are drawn last so their icons and lines sit above the ruler and bars.
        drawTimeRuler(canvas);
        drawWaveform(canvas);
        drawBookmarks(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = getMeasuredHeight();
        // Recomputed only on a height change. A height of 200 with a mark area of 40 and ratio 1.0
        // gives mMaxWaveHeight 160.
        if (this.mViewHeight != measuredHeight) {
            this.mViewHeight = measuredHeight;
            this.mMaxWaveHeight = (int) ((this.mViewHeight - this.mMarkAreaHeight) * this.mMaxWaveRatio);
            LogUtil.logAppended(StringBuilders.newBuilder("mViewHeight=").append(this.mViewHeight).append(",mMaxWaveHeight="), this.mMaxWaveHeight, TAG);
        }
    }

    @Override
    public final void onLoadImageSuccess() {
        // postInvalidate may be called from any thread; the next draw picks up the newly loaded
        // icon.
        postInvalidate();
    }

    public void setCurViewIndex(int index) {
        this.curViewIndex = index;
    }

    public void setEndItemWidth(float endItemWidth) {
        this.mEndItemWidth = endItemWidth;
    }

    public void setMarkOnClickListener(OnMarkClickListener onMarkClickListener) {
        this.mMarkOnClickListener = onMarkClickListener;
    }

    /**
     * Reads curViewIndex, so setCurViewIndex must be called first or marks are filtered for the
     * wrong window.
     */
    public void setMarkTimeList(ArrayList<MarkDataBean> arrayList) {
        ArrayList<MarkDataBean> markDataList = new ArrayList<>();
        int index = this.curViewIndex;
        // each item view covers 6000 ms
        arrayList.forEach(new MarkRangeCollector(this, (index - 1) * 6000L, index * 6000L, markDataList));
        // Replaces any previous mark list.
        this.mMarkDataList = markDataList;
    }

    public void setTotalCount(int totalCount) {
        this.mTotalCount = totalCount;
    }

    public void initDimens(Context context) {
        Resources resources = context.getResources();
        resources.getDimensionPixelSize(R.dimen.wave_line_gap);
        this.mMinWaveHeight = resources.getDimensionPixelSize(R.dimen.wave_line_min_height);
        this.mTimeLineHeight = resources.getDimensionPixelOffset(R.dimen.wave_time_line_height);
        this.mAmplitudeWidth = resources.getDimensionPixelOffset(R.dimen.wave_one_amplitude_width);
        this.mAmplitudeEdgeOffset = resources.getDimensionPixelOffset(R.dimen.dp1);
        this.mMarkAreaHeight = resources.getDimensionPixelOffset(R.dimen.record_wave_view_mark_area_height);
        // Horizontal spacing between consecutive bars.
        this.mItemWidth = WaveSizes.getAmplitudeItemWidth(context);
        // Truncated to int here, so mPxPerMs is derived from the truncated value.
        this.mPxPer500ms = (int) WaveSizes.getPxPer500ms(context);
        this.nightMode = NightModeUtil.isNightMode(context);
        // For example, 50 px per 500 ms gives 0.1 px per ms.
        this.mPxPerMs = this.mPxPer500ms / 500.0f;
        this.mScreenWidth = ScreenUtil.getRealScreenWidth();
        // Used as a limit by drawEmptyLines and by the reversed last-segment check in
        // drawWaveform.
        this.mHalfScreenWidth = this.mScreenWidth / 2.0f;
    }

    public void drawEmptyLines(Canvas canvas) {
        int width = getWidth();
        // Stops once a bar would pass the screen middle. With mItemWidth 7, bar width 4 and half
        // width 540, lines are drawn at x = 0, 7, …, 532 (77 lines).
        for (float x = 0.0f; x <= width && !(this.mAmplitudeWidth + x > this.mHalfScreenWidth); x += this.mItemWidth) {
            canvas.drawLine(x, getTopY(this.mAmplitudeEdgeOffset), x, getBottomY(this.mAmplitudeEdgeOffset), this.linePaint);
        }
    }

    public void drawPlaceholderLine(Canvas canvas, boolean reverse, float offset, int width) {
        int topY = getTopY(this.mAmplitudeEdgeOffset);
        int bottomY = getBottomY(this.mAmplitudeEdgeOffset);
        if (reverse) {
            // Mirrors the x so the placeholder matches a reversed layout.
            offset = width - offset;
        }
        // The line is only mAmplitudeEdgeOffset tall, centred like a bar.
        float x = offset;
        canvas.drawLine(x, topY, x, bottomY, this.linePaint);
    }

    /**
     * Walks x from the segment's start offset to the view width, one slot per mItemWidth. Each
     * slot draws a real, fake or placeholder bar, or the walk ends early when there is no data.
     */
    public void drawWaveform(Canvas canvas) {
        // The placeholder segment draws only short lines.
        if (this.curViewIndex == 0) {
            drawEmptyLines(canvas);
            return;
        }
        float barWidth = this.mAmplitudeWidth;
        boolean reverse = isReverseLayout();
        int startIndex = getStartIndex();
        float startOffset = getStartOffset(startIndex);
        int width = getWidth();
        float halfScreenWidth = this.mHalfScreenWidth;
        int amplitude = 0;
        int prevAmplitude = 0;
        while (true) {
            float widthF = width;
            // Ends once the next slot starts beyond the right edge.
            if (!(startOffset <= widthF)) {
                return;
            }
            List<Integer> amplitudeList = this.mAmplitudeList;
            float step;
            // breaking out of this block advances by step without drawing a bar
            drawBar:
            {
                if (amplitudeList != null && amplitudeList.size() > 0) {
                    // Past the last recorded sample: a placeholder line fills the slot.
                    if (startIndex >= this.mAmplitudeList.size()) {
                        drawPlaceholderLine(canvas, reverse, startOffset, width);
                        step = this.mItemWidth;
                        break drawBar;
                    }
                    int prevIndex = startIndex - 1;
                    Integer prevValue;
                    // Each bar averages a sample with its predecessor; the very first sample is
                    // paired with 0.
                    if (prevIndex >= 0 && (prevValue = this.mAmplitudeList.get(prevIndex)) != null) {
                        prevAmplitude = prevValue;
                    } else {
                        prevAmplitude = 0;
                    }
                    Integer value = this.mAmplitudeList.get(startIndex);
                    if (value != null) {
                        amplitude = value;
                    } else {
                        amplitude = 0;
                    }
                    // The index moves only when a real sample is consumed.
                    startIndex++;
                } else {
                    List<Integer> decodedAmplitudeList = this.mDecodedAmplitudeList;
                    if (decodedAmplitudeList == null || decodedAmplitudeList.size() <= 0) {
                        // With no data at all, a PlayWaveItemView still draws unmirrored
                        // placeholder lines; any other subclass draws nothing more.
                        if (!(this instanceof PlayWaveItemView)) {
                            DebugUtil.d(TAG, "---drawAmplitude no waveform data---");
                            return;
                        }
                        canvas.drawLine(startOffset, getTopY(this.mAmplitudeEdgeOffset), startOffset, getBottomY(this.mAmplitudeEdgeOffset), this.linePaint);
                        step = this.mItemWidth;
                        break drawBar;
                    }
                    // Past the decoded samples.
                    if (startIndex >= this.mDecodedAmplitudeList.size()) {
                        float amplitudeDuration = WaveSizes.getAmplitudeDuration(getContext());
                        float decodedDuration = this.mDecodedAmplitudeList.size() * amplitudeDuration;
                        float totalTime = this.mPlayTotalTime;
                        // decoding is behind the play time: draw random bars until real data arrives
                        if (decodedDuration < totalTime && amplitudeDuration * startIndex < totalTime) {
                            DebugUtil.d(TAG, StringBuilders.newBuilder("In this case, we temporary use fake amplitude, amp : , mPlayTotalTime: ")
                                    .append(this.mPlayTotalTime).append(", mDecodedAmplitudeList size : ").append(this.mDecodedAmplitudeList.size())
                                    .toString());
                            amplitude = (int) (Math.random() * 500.0);
                            prevAmplitude = (int) (Math.random() * 500.0);
                            // Outside the last segment the index does not advance, so every
                            // remaining slot in this view repeats the same check.
                            if (this.curViewIndex == this.mTotalCount - 1) {
                                startIndex++;
                            }
                        } else {
                            // Decoding has caught up with, or passed, the play time: a placeholder
                            // line fills the slot.
                            drawPlaceholderLine(canvas, reverse, startOffset, width);
                            step = this.mItemWidth;
                            break drawBar;
                        }
                    } else {
                        int prevIndex = startIndex - 1;
                        Integer prevValue;
                        // Same pairing with the previous sample as for mAmplitudeList.
                        if (prevIndex >= 0 && (prevValue = this.mDecodedAmplitudeList.get(prevIndex)) != null) {
                            prevAmplitude = prevValue;
                        } else {
                            prevAmplitude = 0;
                        }
                        Integer value = this.mDecodedAmplitudeList.get(startIndex);
                        if (value != null) {
                            amplitude = value;
                        } else {
                            amplitude = 0;
                        }
                        startIndex++;
                    }
                }
                float amplitudeHeight = computeAmplitudeHeight(prevAmplitude, amplitude);
                int topY = getTopY(amplitudeHeight);
                int bottomY = getBottomY(amplitudeHeight);
                float right = startOffset + barWidth;
                float left;
                // When reversed, the bar is mirrored about the view width and extends leftward
                // from width - offset.
                if (reverse) {
                    left = widthF - startOffset;
                    right = left - barWidth;
                } else {
                    left = startOffset;
                }
                // Edges are rounded up to whole pixels before drawing.
                float rightEdge = (float) Math.ceil(right);
                float leftEdge = (float) Math.ceil(left);
                boolean inRange = true;
                // In the last view, a bar past mEndItemWidth (or, when reversed, left of the
                // screen middle) is skipped, and the offset still moves to the next position.
                if (this.curViewIndex == this.mTotalCount - 1) {
                    if (reverse) {
                        if (rightEdge < halfScreenWidth) {
                            inRange = false;
                        }
                    } else {
                        float endItemWidth = this.mEndItemWidth;
                        if (rightEdge > endItemWidth) {
                            inRange = false;
                        }
                    }
                }
                if (inRange) {
                    // Corner radius equals bar width, giving rounded ends.
                    canvas.drawRoundRect(leftEdge, topY, rightEdge, bottomY, this.mAmplitudeWidth, this.mAmplitudeWidth, this.mWavePaint);
                }
                // Advances by one slot whether or not the bar was drawn.
                startOffset += this.mItemWidth;
                continue;
            }
            // Reached only by breaking out of drawBar, after a placeholder line.
            startOffset += step;
        }
    }

    /**
     * Draws each mark's icon at its time within this segment, with a line from the mark area down
     * to the bottom. It also draws the animator's removal flag, including when no marks remain.
     */
    public final void drawBookmarks(Canvas canvas) {
        ArrayList<MarkDataBean> arrayList = this.mMarkDataList;
        if (arrayList != null && !arrayList.isEmpty()) {
            int index = this.curViewIndex;
            // The placeholder segment shows no marks.
            if (index == 0) {
                return;
            }
            try {
                long startTime = (index - 1) * 6000L;
                Paint.FontMetricsInt fontMetricsInt = this.mBookMarkPaint.getFontMetricsInt();
                // Vertical band for icons: the mark area minus one text line and one tick height.
                long markBottom = (this.mMarkAreaHeight - (fontMetricsInt.bottom - fontMetricsInt.top)) - this.mTimeLineHeight;
                for (MarkDataBean bean : this.mMarkDataList) {
                    long correctTime = bean.getCorrectTime();
                    Bitmap icon = bean.getIcon(getContext(), R.drawable.ic_mark_point, R.drawable.ic_picture_mark_def);
                    if (icon != null) {
                        // x of the mark relative to this segment's start, centred on the icon.
                        // With start 6000 ms, a mark at 7500 ms, 0.1 px/ms and a 40 px icon, that
                        // gives 150 - 20 = 130.
                        int iconLeft = ((int) ((correctTime - startTime) * this.mPxPerMs)) - (icon.getWidth() / 2);
                        float left = iconLeft;
                        if (isReverseLayout()) {
                            // Reversed with width 600, the same icon goes to 600 - 130 - 40 = 430.
                            left = (getWidth() - iconLeft) - icon.getWidth();
                        }
                        // Icon centred vertically within the band above the labels.
                        float top = (markBottom - icon.getHeight()) / 2.0f;
                        canvas.drawBitmap(icon, left, top, this.mDraviRiaDrawer.getFlagPaint(bean));
                        float centerX = (icon.getWidth() / 2.0f) + left;
                        canvas.drawLine(centerX, this.mMarkAreaHeight, centerX, this.mViewHeight, this.mCenterLinePaint);
                        this.mDraviRiaDrawer.drawRemoveFlag(canvas, startTime, markBottom, isReverseLayout(), this.mMarkAreaHeight, this.mViewHeight);
                        if (bean.fileExists()) {
                            // The icon's bounds are stored on the bean only when its file exists.
                            bean.getRect().set(left, top, icon.getWidth() + left, top + icon.getHeight());
                        }
                        // Icons matched by isDraviRiaIcon get a thin rounded border.
                        if (bean.isDraviRiaIcon(icon)) {
                            float dp2px = ViewUtils.dp2px(2.0f, true);
                            canvas.drawRoundRect(left, top, icon.getWidth() + left, top + icon.getHeight(), dp2px, dp2px, this.mBookMarkBorderPaint);
                        }
                    }
                }
            } catch (Exception e) {
                DebugUtil.i(TAG, "drawBookmark, mark bitmap decode fail");
            }
            return;
        }
        // With no marks, the removal-flag animation is still drawn so a mark being removed stays
        // visible until it finishes.
        WaveRecyclerView waveRecyclerView = (WaveRecyclerView) getParent();
        if (waveRecyclerView != null && waveRecyclerView.getRemoveMarkData() != null) {
            long startTime = (this.curViewIndex - 1) * 6000L;
            Paint.FontMetricsInt fontMetricsInt = this.mBookMarkPaint.getFontMetricsInt();
            long markBottom = (this.mMarkAreaHeight - (fontMetricsInt.bottom - fontMetricsInt.top)) - this.mTimeLineHeight;
            this.mDraviRiaDrawer.drawRemoveFlag(canvas, startTime, markBottom, isReverseLayout(), this.mMarkAreaHeight, this.mViewHeight);
        }
    }

    public final void drawTimeRuler(Canvas canvas) {
        float pxPer500ms = this.mPxPer500ms;
        int width = getWidth();
        if (this.curViewIndex != 0) {
            // Number of 500 ms ticks that span the width. With width 600 and 50 px per 500 ms this
            // is 12, and ticks 0 to 11 are drawn.
            int tickCount = (int) Math.ceil((double) width / (this.mPxPerMs * 500.0f));
            int seconds = 0;
            for (int tick = 0; tick <= tickCount; tick++) {
                float x = (tick * pxPer500ms) + 0.0f;
                if (tick != tickCount) {
                    // one tick per 500 ms, a label on every fourth tick
                    int tickInGroup = tick % 4;
                    if (tickInGroup == 0) {
                        if (tick == 0) {
                            // The first label is the segment start in seconds; each later label
                            // adds 2 s. For index 2 the labels are 6 s, 8 s and 10 s.
                            seconds = (this.curViewIndex - 1) * 6;
                        } else {
                            seconds += 2;
                        }
                        int hour = seconds / 3600;
                        int minute = (seconds / 60) % 60;
                        int second = seconds % 60;
                        Locale locale = Locale.getDefault();
                        Context appContext = BaseApplication.getAppContext();
                        int timeDefault = R.string.time_default;
                        String str = String.format(locale, appContext.getString(timeDefault), Integer.valueOf(minute), Integer.valueOf(second), 0);
                        // Hour-bearing formats are chosen once the time reaches an hour, and the
                        // last three characters of each formatted string are dropped.
                        if (hour > 10) {
                            String tenHourText = String.format(locale, BaseApplication.getAppContext().getString(R.string.time_ten_hour), Integer.valueOf(hour), Integer.valueOf(minute), Integer.valueOf(second), 0);
                            str = tenHourText.substring(0, tenHourText.length() - 3);
                        } else if (hour > 0) {
                            String oneHourText = String.format(locale, BaseApplication.getAppContext().getString(R.string.time_one_hour), Integer.valueOf(hour), Integer.valueOf(minute), Integer.valueOf(second), 0);
                            str = oneHourText.substring(0, oneHourText.length() - 3);
                        } else if (seconds >= 0) {
                            String minuteText = String.format(locale, BaseApplication.getAppContext().getString(timeDefault), Integer.valueOf(minute), Integer.valueOf(second), 0);
                            str = minuteText.substring(0, minuteText.length() - 3);
                        }
                        // The label baseline sits just above the tick area; x is mirrored for
                        // reversed layouts.
                        canvas.drawText(str, isReverseLayout() ? width - x : x, (this.mMarkAreaHeight - this.mTimeLineHeight) - this.mBookMarkPaint.getFontMetricsInt().bottom, this.mBookMarkPaint);
                    }
                    if (tickInGroup == 0) {
                        if (isReverseLayout()) {
                            x = width - x;
                        }
                        // Labelled ticks span the full tick height; the rest use half.
                        canvas.drawLine(x, this.mMarkAreaHeight - this.mTimeLineHeight, x, this.mMarkAreaHeight, this.mRulerPaint);
                    } else {
                        if (isReverseLayout()) {
                            x = width - x;
                        }
                        canvas.drawLine(x, this.mMarkAreaHeight - (this.mTimeLineHeight / 2.0f), x, this.mMarkAreaHeight, this.mRulerPaint);
                    }
                }
            }
        }
    }

    public List<Integer> getAmplitudes() {
        return this.mAmplitudeList;
    }

    public Paint getBookmarksPaint() {
        return this.mMarkIconPaint;
    }

    public float getPxPerMs() {
        return this.mPxPerMs;
    }

    public void readAttributes(Context context, TypedArray typedArray) {
        // 1.0 when the attribute is absent.
        this.mMaxWaveRatio = typedArray.getFloat(R.styleable.WaveItemView_item_max_wave_radio, 1.0f);
    }

    public void setAmplitudes(List<Integer> list) {
        this.mAmplitudeList = list;
    }

    public void setDecodedAmplitudeList(List<Integer> list) {
        this.mDecodedAmplitudeList = list;
    }

    public void setEventOnClick(MarkDataBean markDataBean) {
        OnMarkClickListener onMarkClickListener = this.mMarkOnClickListener;
        // Clicks are dropped when no listener is set.
        if (onMarkClickListener != null) {
            onMarkClickListener.onMarkClick(markDataBean);
        }
    }

    public void setNightMode(boolean isNightMode) {
        this.nightMode = isNightMode;
    }

    public void setTotalTime(long totalTime) {
        this.mPlayTotalTime = totalTime;
    }

    public void updateColors() {
        // Returns early until initPaints has run.
        if (this.mBookMarkPaint == null || this.mWavePaint == null) {
            return;
        }
        // Colors are re-read from the current resources, which is how a night-mode change takes
        // effect. The nightMode field is only logged here.
        this.mNormalItemColor = getContext().getColor(R.color.wave_normal_item_color);
        this.mUndrawItemColor = getContext().getColor(R.color.wave_normal_item_color_undraw);
        this.mScaleItemColor = getContext().getColor(R.color.wave_scale_item_color);
        DebugUtil.v(TAG, StringBuilders.newBuilder("------------nightMode:").append(this.nightMode).toString());
        this.mBookMarkPaint.setColor(this.mScaleItemColor);
        this.mWavePaint.setColor(this.mNormalItemColor);
        this.linePaint.setColor(this.mUndrawItemColor);
        postInvalidate();
    }
}
