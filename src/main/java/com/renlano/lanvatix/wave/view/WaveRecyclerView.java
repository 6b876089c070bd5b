/*
 * This class is a horizontal wave strip that scrolls a timeline under a fixed center line. Each
 * list item spans 12 wave lines of 500 ms, so one item covers 6000 ms, while item 0 counts as only
 * half the view width, which puts time zero at the center. setSelectTime jumps straight to a time
 * through updateCenterLinePosition. startSmoothScroll moves toward a new time in fixed 560 ms
 * animations and uses preTimeMillis to carry the previous time between calls. Both need onLayout
 * to have set screenWidth, centerOffset and centerPointDuration first, and touches in the top mark
 * strip are hit-tested against the marks of the visible items.
 */
package com.renlano.lanvatix.wave.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.milelia.cloudkit.tipstatus.TipStatusRunnable;
import com.renlano.base.BaseApplication;
import com.renlano.base.utils.ActivityRunnable;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.NightModeUtil;
import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.common.utils.ViewUtils;
import com.renlano.lanvatix.R;

import app.wave.AmplitudeProvider;
import app.wave.WaveAdapter;
import app.wave.WaveItemDelegate;
import waveutil.WaveSizes;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public abstract class WaveRecyclerView<T extends WaveItemView> extends RecyclerView implements WaveItemDelegate<T> {
    public List<Integer> amplitudes;
    public List<Integer> extraAmplitudes;
    public MarkDataBean addMarkData;
    public MarkDataBean removeMarkData;
    /**
     * Height in px of the top strip where marks are tapped; the center line is drawn from its
     * bottom edge downward.
     */
    public final int markAreaHeight;
    /**
     * Set by an ACTION_DOWN inside the mark strip and cleared on every ACTION_UP; only while it is
     * set does the up event hit-test marks.
     */
    public boolean isTouchingMark;
    public AmplitudeProvider maxAmplitudeSource;
    public int basePixelWidth;
    /**
     * Pixels per millisecond, because one wave line of basePixelWidth px stands for 500 ms; for
     * example, 10 px lines give 0.02.
     */
    public float pxPerMs;
    /**
     * Inverse of pxPerMs; for example, 10 px lines give 50 ms per px.
     */
    public float msPerPx;
    public int measuredHeight;
    /**
     * Width of one list item, which is 12 wave lines, so each item spans 12 × 500 = 6000 ms.
     */
    public int itemWidth;
    public boolean canScrollTimeRuler;
    public Paint centerLinePaint;
    public TipStatusRunnable invalidateRunnable;
    public int centerLineColor;
    public int touchSlop;
    public int centerLineStrokeWidth;
    public long totalTime;
    public float touchOffsetRatio;
    public ActivityRunnable scrollRunnable;
    /**
     * Time of the previous smooth-scroll update; -1 means the next startSmoothScroll only records
     * its time and does not scroll.
     */
    public long preTimeMillis;
    public WaveLinearLayoutManager waveLayoutManager;
    /**
     * Half the view width, rounded up; item 0 counts as this wide when a scroll position is
     * converted to pixels.
     */
    public int centerOffset;
    public WaveAdapter<T> waveAdapter;
    /**
     * Zero until the first layout that changes the width; setSelectTime and startSmoothScroll do
     * nothing while it is zero.
     */
    public int screenWidth;
    public final WaveHandler handler;
    /**
     * Runs on the main looper and holds the view weakly, so queued messages don't keep a detached
     * view alive; message 1 requests a redraw on the next animation frame.
     */
    public static final class WaveHandler extends Handler {
        public WeakReference<WaveRecyclerView> viewRef;

        public WaveHandler(WaveRecyclerView view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }
        @Override
        public final void handleMessage(Message message) {
            WaveRecyclerView recyclerView = viewRef.get();
            if (message.what == 1 && recyclerView != null) {
                recyclerView.postInvalidateOnAnimation();
            }
        }
    }
    /**
     * Milliseconds spanned by centerOffset pixels; any time below this keeps item 0 as the first
     * visible item.
     */
    public int centerPointDuration;
    public DragListener dragListener;

    public WaveRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollInterpolator = new IdentityInterpolator();
        centerLinePaint = null;
        canScrollTimeRuler = true;
        touchSlop = 0;
        touchOffsetRatio = 0.0F;
        preTimeMillis = -1L;
        // Re-syncs the strip to the provider's current duration; startSmoothScroll posts it when
        // it runs off the main thread.
        scrollRunnable = new ActivityRunnable("", this){
            @Override
            public void run(Object target) {
                AmplitudeProvider source = maxAmplitudeSource;
                if (source != null) {
                    setSelectTime(source.getDuration());
                }
            }};
        invalidateRunnable = new TipStatusRunnable(this, 17);
        measuredHeight = 0;
        centerLineStrokeWidth = context.getResources().getDimensionPixelOffset(R.dimen.wave_center_line_stroke_width);
        itemWidth = (basePixelWidth = (int) WaveSizes.getOneWaveLineWidth(context)) * 12;
        centerLineColor = COUIContextUtil.getAttrColor(context, com.support.appcompat.R.attr.couiColorPrimary,0);
        markAreaHeight = context.getResources().getDimensionPixelOffset(R.dimen.record_wave_view_mark_area_height);
        isTouchingMark = false;
        handler = new WaveHandler(this);
        centerLinePaint = new Paint();
        centerLinePaint.setAntiAlias(true);
        centerLinePaint.setStrokeWidth(centerLineStrokeWidth);
        centerLinePaint.setColor(centerLineColor);
        if (BaseUtil.isAndroidQOrLater()) {
            // Stops the system's force-dark mode from recoloring the wave on Android 10 and later.
            setForceDarkAllowed(false);
        }
        pxPerMs = (float)basePixelWidth / 500.0F;
        msPerPx = 500.0F / (float)basePixelWidth;
        NightModeUtil.isNightMode(context);
        waveLayoutManager = new WaveLinearLayoutManager(context);
        waveLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Right-to-left languages lay items out from the right, and scroll code elsewhere mirrors
        // distances by checking getReverseLayout.
        if (BaseApplication.sIsRTLanguage) {
            waveLayoutManager.setReverseLayout(true);
        }
        waveAdapter = new WaveAdapter<>(context,this);
        setLayoutManager(waveLayoutManager);
        setAdapter(waveAdapter);
        if (screenWidth != 0) {
            waveAdapter.updateWidth(screenWidth);
        }
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        DebugUtil.i("WaveRecyclerView", "constructor init end");
    }

    public java.util.List<Integer> getAmplitudes() {
        return amplitudes;
    }

    /**
     * Gives the pixel width of the time past the last full 6000 ms item, plus that width modulo
     * one amplitude slot (bar plus spacing), rounded up. For example, totalTime 13000 at 0.02
     * px/ms gives 20 px, and a 6 px slot gives 20 + 2 = 22. It returns 0 when no total time is
     * set.
     */
    public int getDiffMoreThanLastItemRealWidth() {
        if (totalTime == 0L) {
            DebugUtil.e("WaveRecyclerView", "getDiffMoreThanLastItemRealWidth return!");
            return 0;
        }
        float width = (float)Math.ceil(totalTime % 6000 * pxPerMs);
        float one_item_width = getResources().getDimension(R.dimen.wave_one_amplitude_width);
        int realWidth = (int)Math.ceil(width%(one_item_width+ WaveSizes.getWaveLineSpace(getContext())) + width);
        DebugUtil.d("WaveRecyclerView", "getDiffMoreThanLastItemRealWidth, realDiff = " + realWidth);
        return realWidth;
    }

    /**
     * Converts the first visible item's position and edge offset into pixels scrolled from the
     * start, or returns -1 if the view is missing or the lookup throws. For example, with
     * centerOffset 540, itemWidth 120, and item 3 at left -20, the result is 20 + 540 + 2 × 120 =
     * 800.
     */
    public int getTotalScrolledLength() {
        int totalScrolledLength = -1;
        try {
            int firstVisibleItem = waveLayoutManager.findFirstVisibleItemPosition();
            View view = waveLayoutManager.findViewByPosition(firstVisibleItem);
            if (view != null) {
                int itemLeft;
                RecyclerView.LayoutManager layoutManager = getLayoutManager();
                boolean flag = false;
                if(layoutManager instanceof LinearLayoutManager){
                    LinearLayoutManager linerlayoutManager = (LinearLayoutManager)layoutManager;
                    flag = linerlayoutManager.getReverseLayout();
                }
                // In reverse layout, the scrolled-off part is measured from the item's right edge
                // to the view's right edge.
                if (flag) {
                    itemLeft = Math.abs(view.getRight() - getWidth());
                } else {
                    itemLeft = view.getLeft();
                }
                if (firstVisibleItem == 0) {
                    totalScrolledLength = Math.abs(itemLeft);
                } else {
                    // The first item is only half a screen wide (the center offset), the rest are full items.
                    totalScrolledLength = Math.abs(itemLeft) + centerOffset + (firstVisibleItem - 1) * itemWidth;
                }
            } else {
                DebugUtil.w("WaveRecyclerView", "getCurrentVisiblePos, firstVisibleItem is null, firstVisibleItemPosition = " + firstVisibleItem);
            }
        } catch (Exception e) {
            DebugUtil.e("WaveRecyclerView", " find first visible view error.", e);
        }
        return totalScrolledLength;
    }

    /**
     * Claims the gesture from the parent, then treats a down inside the mark strip followed by an
     * up as a tap on a mark.
     */
    public final void handleMarkClick(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && event.getY() > 0.0F
                && event.getY() < (float)markAreaHeight) {
            isTouchingMark = true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isTouchingMark && event.getAction() == MotionEvent.ACTION_UP) {
                int firstVisPos = waveLayoutManager.findFirstVisibleItemPosition();
                int lastVisPos = waveLayoutManager.findLastVisibleItemPosition();

                // Hit-test the touch against the marks of the visible items; the first hit wins.
                markLoop:
                for (int i = firstVisPos; i <= lastVisPos; ++i) {
                    View view = waveLayoutManager.findViewByPosition(i);
                    WaveItemView itemView = view != null ? (WaveItemView) view : null;
                    if (itemView != null) {
                        List<MarkDataBean> datas = itemView.getMarkTimeList();
                        if (datas.size() != 0) {
                            // Mark rects are relative to their item, so they are shifted by the
                            // item's screen position and compared with the raw touch point.
                            int[] l = new int[2];
                            itemView.getLocationOnScreen(l);
                            RectF clickRect = new RectF();

                            for (MarkDataBean data : datas) {
                                RectF markRect = data.getRect();
                                // Each rect is grown by MARK_HIT_PADDING on every side to enlarge
                                // the touch target.
                                clickRect.set(l[0] + markRect.left - MARK_HIT_PADDING, l[1] + markRect.top - MARK_HIT_PADDING, (float) l[0] + markRect.right + MARK_HIT_PADDING, (float) l[1] + markRect.bottom + MARK_HIT_PADDING);
                                if (clickRect.contains(event.getRawX(), event.getRawY())) {
                                    itemView.setEventOnClick(data);
                                    break markLoop;
                                }
                            }
                        }
                    }
                }
            }

            // Reset on every up, whether or not a mark was hit.
            isTouchingMark = false;
        }

    }

    /**
     * Computes the pixels to scroll for a new time. A negative position scrolls nothing, a
     * position behind the expected one scrolls the gap, and otherwise the time since preTimeMillis
     * is converted to pixels. For example, at 0.02 px/ms with time 10000 and oldScrollX 180, the
     * expected position is 200 and dx is 20.
     */
    public int calculateScrollDelta(long scrollTime, int oldScrollX) {
        int dx;
        int newScrollX = (int)((float)scrollTime * pxPerMs);
        if (oldScrollX < 0) {
            dx = 0;
        } else if (oldScrollX == 0 && preTimeMillis != 0L) {
            dx = (int)((float)(scrollTime - preTimeMillis) * pxPerMs);
        } else if (newScrollX - oldScrollX > 0) {
            dx = newScrollX - oldScrollX;
        } else {
            // Already at or past the expected position: move by the time elapsed since the previous update.
            dx = (int)((float)(scrollTime - preTimeMillis) * pxPerMs);
        }
        DebugUtil.d("WaveRecyclerView", "startSmoothScroll: " + (("currentTime = " + scrollTime + " scrolledLength = " + oldScrollX) + ", expectedLength = " + newScrollX + ", dx = " + dx));
        return dx;
    }

    /**
     * Returns the time under the center line as scrolled pixels × msPerPx; for example, 800 px ×
     * 50 = 40000 ms. It returns -1 if the position is unknown.
     */
    public final long getSlideTime(String type) {
        int leftScrollXCalculated = getTotalScrolledLength();
        DebugUtil.d("WaveRecyclerView", "getSlideTime:" + type + "; leftScrollXCalculated = " + leftScrollXCalculated);
        return leftScrollXCalculated == -1 ? -1 : (long)((float)leftScrollXCalculated * msPerPx);
    }

    public final void notifyDataChanged() {
        if (waveAdapter != null) {
            waveAdapter.notifyDataSetChanged();
        }
    }

    public MarkDataBean getAddMarkData() {
        return addMarkData;
    }

    /**
     * Drops any pending scroll and redraw runnables so none of them run after the view leaves the
     * window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (this) {
            removeCallbacks(scrollRunnable);
            removeCallbacks(invalidateRunnable);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        float centerX = (float)getWidth()/2.0F;
        centerLinePaint.setStrokeWidth(centerLineStrokeWidth);
        canvas.drawLine(centerX, markAreaHeight, centerX, measuredHeight, centerLinePaint);
    }

    public MarkDataBean getRemoveMarkData() {
        return removeMarkData;
    }

    public long getTotalTime() {
        return totalTime;
    }

    @Override
    public final void onLayout(boolean paramBoolean, int left, int top, int right, int bottom) {
        int newWidth = right -left;
        super.onLayout(paramBoolean, left, top, right, bottom);
        if (paramBoolean && screenWidth != newWidth && waveAdapter != null) {
            DebugUtil.d("WaveRecyclerView", "onLayout (" + left + "," + top + "-" + right + "," + bottom + ") width:" + newWidth + " old:" + screenWidth);
            removeCallbacks(invalidateRunnable);
            if (screenWidth != newWidth) {
                screenWidth = newWidth;
                centerOffset = (int) Math.ceil((float) newWidth / 2.0F);
                // For example, width 1080 with 10 px lines gives centerOffset 540 and
                // centerPointDuration 540 / 10 × 500 = 27000 ms.
                centerPointDuration = (int) ((float) centerOffset / (float) basePixelWidth * 500.0F);
                if (waveAdapter != null) {
                    waveAdapter.updateWidth(screenWidth);
                }
                if (screenWidth > 0 && itemWidth > 0) {
                    // Enough items to cover the screen plus two; for example, ceil(1080 / 120) + 2
                    // = 11. The pool for view type 1 is raised to this count only when it is above
                    // 5.
                    int itemCount = (int) Math.ceil((float) (screenWidth * 1) / (float) itemWidth) + 2;
                    DebugUtil.d("WaveRecyclerView", "setMaxRecycledViews screen=" + screenWidth + " item=" + itemWidth + " count=" + itemCount);
                    if (itemCount > 5) {
                        getRecycledViewPool().setMaxRecycledViews(1, itemCount);
                    }
                } else {
                    DebugUtil.e("WaveRecyclerView", "setMaxRecycledViews width is illegal argument: screen=" + screenWidth + " item=" + itemWidth);
                }
            }
            this.post(this.invalidateRunnable);
        }
    }

    public void setAddMarkData(MarkDataBean markData) {
        addMarkData = markData;
    }

    public void setAmplitudeList(List<Integer> amplitudeList) {
        amplitudes = amplitudeList;
    }

    /**
     * Backgrounds set on this view are ignored.
     */
    @Override
    public void setBackground(Drawable background) {
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    public void setIsCanScrollTimeRuler(boolean canScrollTimeRuler) {
        this.canScrollTimeRuler = canScrollTimeRuler;
    }

    public void setMaxAmplitudeSource(AmplitudeProvider provider) {
        maxAmplitudeSource = provider;
    }
    @Override
    public final void onMeasure(int paramInt1, int paramInt2) {
        super.onMeasure(paramInt1, paramInt2);
        measuredHeight = getMeasuredHeight();
    }
    /**
     * Replaces the adapter's marks with the non-null entries, sorted by their natural order; a
     * null or empty list clears all marks. The adapter is refreshed in every case.
     */
    public void setMarkTimeList(List<MarkDataBean> markTimes) {
        WaveAdapter<T> adapter = waveAdapter;
        adapter.markTimeList.clear();
        if (markTimes != null && !markTimes.isEmpty()) {
            for (MarkDataBean mark : markTimes) {
                if (mark != null) {
                    adapter.markTimeList.add(mark);
                }
            }
            Collections.sort(adapter.markTimeList);
        }
        adapter.notifyDataSetChanged();
    }

    public void setPreTimeMillis(long millis) {
        preTimeMillis = millis;
    }

    public void setRemoveMarkData(MarkDataBean markTimes) {
        removeMarkData = markTimes;
    }

    /**
     * Jumps straight to a time and is synchronized with startSmoothScroll, since both update
     * preTimeMillis. Afterwards preTimeMillis is 0 for time 0 and -1 otherwise, so the first
     * smooth scroll after a non-zero jump only records its time.
     */
    public synchronized void setSelectTime(long time) {
        if (screenWidth == 0) {
            DebugUtil.i("WaveRecyclerView", "setSelectTime not layout view mScreenWidth is  0, currentTimeMillis=" + time);
        } else {
            DebugUtil.d("WaveRecyclerView", "setSelectTime: curTime = " + time + ", centerPointDuration =" + centerPointDuration);
            updateCenterLinePosition(time);
            if (time == 0L) {
                preTimeMillis = 0L;
            } else {
                preTimeMillis = -1L;
            }
        }
    }
    /**
     * Maps a time to an item position and left offset that put the time under the center line.
     * Times below centerPointDuration stay in item 0, and later items cover 6000 ms each. For
     * example, with centerPointDuration 27000, time 40000 and 0.02 px/ms, the remainder is 13000,
     * ceil(13000 / 6000) = 3, and the offset is -20 on item 3.
     */
    public final void updateCenterLinePosition(long currentDurationMs) {
        DebugUtil.d("WaveRecyclerView", "updateCenterLinePosition" + currentDurationMs + "; centerPointDuration =" + centerPointDuration + "; perMs =" + pxPerMs);
        int firstVisibleItemPosition;
        long remainderMs = currentDurationMs - (long)centerPointDuration;
        int leftScrollOffset;
        if (currentDurationMs - (long)centerPointDuration < 0L) {
            firstVisibleItemPosition = 0;
            leftScrollOffset = -((int)((float)currentDurationMs * pxPerMs));
        } else if (currentDurationMs - (long)centerPointDuration == 0L) {
            firstVisibleItemPosition = 1;
            leftScrollOffset = 0;
        } else {
            // Each item after the first covers 6000 ms.
            int visibleItemsCount = (int)Math.ceil((double)remainderMs / 6000.0D);
            leftScrollOffset = -((int)((float)(remainderMs % 6000L) * pxPerMs));
            // An exact multiple of 6000 starts the next item at zero offset; for example, a
            // remainder of 12000 gives item 3 at offset 0.
            firstVisibleItemPosition = remainderMs % 6000L == 0L ? visibleItemsCount + 1 : visibleItemsCount;
        }

        leftScrollOffset = adjustScrollLength(currentDurationMs, leftScrollOffset);
        if (waveLayoutManager != null) {
            waveLayoutManager.scrollToPositionWithOffset(firstVisibleItemPosition, leftScrollOffset);
        }

    }

    /**
     * Stores the total, mirrors it into the adapter, then redraws all items.
     */
    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
        WaveAdapter<T> adapter = waveAdapter;
        adapter.totalTime = totalTime;
        adapter.notifyDataSetChanged();
    }

    /**
     * Animates toward a new time and needs a laid-out view and a known previous time. The pixel
     * delta is multiplied by 8 and played over the fixed 560 ms duration. If the position can't be
     * read, it jumps via setSelectTime instead, either directly on the main thread or by posting
     * scrollRunnable. Once the view is laid out, preTimeMillis always ends as the new time, even
     * after a jump.
     */
    public final synchronized void startSmoothScroll(long currentTimeMillis) {
        if (screenWidth == 0) {
            DebugUtil.i("WaveRecyclerView", "startSmoothScroll not layout view mScreenWidth is  0, currentTimeMillis=" + currentTimeMillis);
        } else {
            // Cancels a posted re-sync so it can't override this update.
            removeCallbacks(scrollRunnable);
            if (preTimeMillis == -1L) {
                DebugUtil.d("WaveRecyclerView", "startSmoothScroll: mPreTimeMillis = -1");
            } else {
                int oldScrollX = getTotalScrolledLength();
                if (oldScrollX == -1) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        setSelectTime(currentTimeMillis);
                    } else {
                        post(scrollRunnable);
                    }
                } else {
                    int adjustedDx = calculateScrollDelta(currentTimeMillis, oldScrollX) * 8;
                    RecyclerView.LayoutManager layoutManager = getLayoutManager();
                    boolean flag = false;
                    if(layoutManager instanceof LinearLayoutManager){
                        LinearLayoutManager linerlayoutManager = (LinearLayoutManager)layoutManager;
                        flag = linerlayoutManager.getReverseLayout();
                    }
                    // Reverse layout scrolls the other way, so the delta is negated.
                    smoothScrollBy(flag ? -adjustedDx : adjustedDx, 0, scrollInterpolator);
                }
            }
            preTimeMillis = currentTimeMillis;
        }
    }
    /**
     * Linear interpolator used by every smooth scroll that startSmoothScroll begins.
     */
    public final IdentityInterpolator scrollInterpolator;
    @Override
    public final void smoothScrollBy(int dx, int dy) {
        // Scrolls with no interpolator, and the duration is still forced to 560 ms.
        smoothScrollBy(dx, dy, (Interpolator)null);
    }

    @Override
    public final void smoothScrollBy(int dx, int dy, Interpolator interpolator) {
        smoothScrollBy(dx, dy, interpolator, 560);
    }

    // The requested duration is ignored; scrolling always takes 560 ms.
    @Override
    public final void smoothScrollBy(int dx, int dy, Interpolator interpolator, int duration) {
        super.smoothScrollBy(dx, dy, interpolator, 560);
    }

    @Override
    public final void stopScroll() {
        DebugUtil.d("WaveRecyclerView", "-----stopScroll");
        super.stopScroll();
    }

    /**
     * Subclasses may override this to change the left offset before scrolling; this version
     * returns it unchanged.
     */
    public int adjustScrollLength(long currentDurationMs, int leftScrollOffset) {
        return leftScrollOffset;
    }
    /**
     * Padding in px, from 10 dp, added on each side of a mark rect when taps are hit-tested.
     */
    public static final float MARK_HIT_PADDING = ViewUtils.dp2px(10.0f,true);
    public interface DragListener{
        void onDrag();
    }

}
