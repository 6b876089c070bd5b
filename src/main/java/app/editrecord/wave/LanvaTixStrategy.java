/*
 * Draws a cut region and its start and end handles on one page of a waveform list, where each page
 * covers 6000 ms of recording. The draw methods read the start time, end time and hit status from
 * the parent EditWaveRecyclerView. They map times to x pixels with toPixelX and mirror x when the
 * parent's LinearLayoutManager uses reverse layout. The shared fields top, bottom and centerY
 * define the vertical band, and they are recomputed whenever markWidth or the mark area height
 * changes.
 */
package app.editrecord.wave;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlano.common.R;
import com.renlano.editrecord.views.wave.EditWaveRecyclerView;
import com.renlano.editrecord.views.wave.WaveItemHandler;

import app.wave.WaveViewUtil;

public abstract class LanvaTixStrategy implements LanvaTixDrawer {
    /**
     * Vertical centre of the handle circles, equal to markWidth / 2 + markAreaHeight / 2. The
     * constructor, updateDimensions and setMarkWidth keep it in step with top and bottom.
     */
    public float centerY = 0.0f;
    public Context context = null;
    public float bottom;
    public float markAreaHeight;
    public Paint paint = null;
    public float top = 0.0f;
    public View view;
    /**
     * Stays 0 until setMarkWidth is called, so right after construction bottom is 0 and the band
     * runs from top = markAreaHeight to 0.
     */
    public float markWidth;
    public WaveItemHandler handler;
    /**
     * Pixels per millisecond, equal to the screen width truncated to int and divided by 500. A
     * 1000 px screen gives 2.0, so one 6000 ms page spans 12000 px.
     */
    public final float pixelScale;
    public final int handleColor;
    public final int redLineColor;

    public abstract float getTouchSlop();

    public LanvaTixStrategy(View view) {
        this.view = view;
        this.handler = null;
        this.context = view.getContext();
        Resources resource = this.context.getResources();
        this.markAreaHeight = resource.getDimensionPixelSize(com.renlano.lanvatix.R.dimen.record_wave_view_mark_area_height);
        resource.getDimensionPixelSize(com.renlano.editrecord.R.dimen.ab_play_point_background_radius);
        this.pixelScale = (int) WaveViewUtil.getScreenWidth(view.getContext()) / 500.0f;
        this.centerY = this.markWidth / 2 + this.markAreaHeight / 2;
        this.top = this.markAreaHeight;
        this.bottom = this.markWidth;
        this.paint = new Paint();
        this.handleColor = context.getColor(com.renlano.editrecord.R.color.edit_wave_handler_color);
        this.paint.setColor(this.handleColor);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.redLineColor = getResources2().getColor(com.renlano.editrecord.R.color.edit_red_line);
    }

    @Override
    public final void updateDimensions() {
        if (this.context != null) {
            this.markAreaHeight = this.context.getResources().getDimensionPixelSize(com.renlano.lanvatix.R.dimen.record_wave_view_mark_area_height);
            this.centerY = this.markWidth / 2 + this.markAreaHeight / 2;
            this.top = this.markAreaHeight;
            this.bottom = this.markWidth;
        }
    }

    @Override
    public final void setMarkWidth(float markWidth) {
        // Equal widths return early. top is left alone because it depends only on markAreaHeight.
        if (this.markWidth != markWidth) {
            this.markWidth = markWidth;
            this.centerY = this.markWidth / 2 + this.markAreaHeight / 2;
            this.bottom = this.markWidth;
        }
    }

    @Override
    public final void drawEndHandle(Canvas canvas, int pageIndex) {
        ViewParent container = getParentViewGroup();
        if (container == null) {
            return;
        }
        if (container instanceof EditWaveRecyclerView) {
            EditWaveRecyclerView waveView = (EditWaveRecyclerView) container;
            Long endRecord = waveView.getEndRecord();
            if (endRecord == null || endRecord < 0) {
                return;
            }
            // Page 0 has no time range and never draws a handle.
            if (pageIndex == 0) {
                return;
            }
            if (endRecord.longValue() > ((pageIndex - 1) * 6000L) - getTouchSlop() && endRecord.longValue() <= pageIndex * 6000L) {
                boolean isHit = false;
                // Hit status 1 marks the end handle as touched: it is painted red and drawHandle
                // enlarges it. The colour stays on the shared paint after this call.
                if (waveView.getHitStatus() == 1) {
                    this.paint.setColor(this.redLineColor);
                    isHit = true;
                } else {
                    this.paint.setColor(this.handleColor);
                }
                // This cast needs the concrete strategy to be a RegionCutStrategy; any other
                // subclass throws ClassCastException here.
                RegionCutStrategy strategy = (RegionCutStrategy) this;
                strategy.drawTick(canvas, endRecord, pageIndex, this.paint);
                strategy.drawHandle(canvas, endRecord, isHit, pageIndex, this.paint);
            }
        }
    }

    @Override
    public final void drawStartHandle(Canvas canvas, int pageIndex) {
        ViewParent container = getParentViewGroup();
        if (container == null) {
            return;
        }
        if (container instanceof EditWaveRecyclerView) {
            EditWaveRecyclerView wavScrollView = (EditWaveRecyclerView) container;
            Long startRecord = wavScrollView.getStartRecord();
            if (pageIndex != 0) {
                long start = (pageIndex - 1) * 6000L;
                long end = pageIndex * 6000L;
                if (startRecord == null || startRecord.longValue() < 0 || startRecord > end || startRecord.longValue() < start - getTouchSlop() || startRecord >= end) {
                    return;
                }
                boolean isHit = false;
                // Hit status 2 marks the start handle as touched.
                if (wavScrollView.getHitStatus() == 2) {
                    this.paint.setColor(this.redLineColor);
                    isHit = true;
                } else {
                    this.paint.setColor(this.handleColor);
                }
                RegionCutStrategy strategy = (RegionCutStrategy) this;
                strategy.drawTick(canvas, startRecord, pageIndex, this.paint);
                strategy.drawHandle(canvas, startRecord, isHit, pageIndex, this.paint);
            }
        }
    }

    @Override
    public final void drawRegion(Canvas canvas, int pageIndex) {
        if (pageIndex == 0) {
            return;
        }
        ViewParent container = getParentViewGroup();
        if (container == null) {
            return;
        }
        if (container instanceof EditWaveRecyclerView) {
            EditWaveRecyclerView wavScrollView = (EditWaveRecyclerView) container;
            Long startRecord = wavScrollView.getStartRecord();
            Long endRecord = wavScrollView.getEndRecord();
            long start = (pageIndex - 1) * 6000L;
            long end = pageIndex * 6000L;
            long slideTime = wavScrollView.getSlideTime("AbsRegion");
            this.paint.setColor(this.context.getResources().getColor(com.renlano.editrecord.R.color.edit_waveview_cutzone_color));
            if (startRecord != null) {
                if (endRecord != null && endRecord < start) {
                    return;
                }
                if (endRecord == null && slideTime < start) {
                    return;
                }
                if (endRecord == null) {
                    return;
                }
                if (startRecord < end) {
                    float startX;
                    if (startRecord < start) {
                        startX = toPixelX(Long.valueOf(start), pageIndex);
                    } else {
                        startX = toPixelX(startRecord, pageIndex);
                    }
                    float stopX;
                    if (endRecord > end) {
                        stopX = toPixelX(Long.valueOf(end), pageIndex);
                    } else {
                        stopX = toPixelX(endRecord, pageIndex);
                    }
                    // Mirrors against the canvas width so the region lines up with pages in
                    // reverse layout.
                    if (isReversed()) {
                        startX = canvas.getWidth() - startX;
                        stopX = canvas.getWidth() - stopX;
                    }
                    canvas.drawRect(startX, this.top, stopX, this.bottom, this.paint);
                }
            }
            canvas.save();
        }
    }

    /**
     * Draws a vertical bar 1 dp wide from top to bottom, starting at the time's x. In reverse
     * layout the x is mirrored against the view width.
     */
    public final void drawTick(Canvas canvas, Long posTime, int pageIndex, Paint paint) {
        float tickWidth = this.context.getResources().getDimension(R.dimen.dp1);
        float x = toPixelX(posTime, pageIndex);
        if (isReversed()) {
            x = this.view.getWidth() - x;
        }
        canvas.drawRect(x, this.top, tickWidth + x, this.bottom, paint);
        canvas.save();
    }

    // Page index i covers the time range [(i - 1) * 6000, i * 6000) ms.
    public final float toPixelX(Long time, int index) {
        // Example: page 2, time 7500 ms and pixelScale 2 give (7500 - 6000) * 2 = 3000 px. Times
        // before the page start give a negative x.
        return (time - ((index - 1) * 6000L)) * this.pixelScale;
    }

    /**
     * True only when the parent is a RecyclerView whose LinearLayoutManager uses reverse layout. A
     * detached view or any other layout manager counts as not reversed.
     */
    public final boolean isReversed() {
        ViewParent parent = getParentViewGroup();
        if (parent instanceof RecyclerView) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) parent).getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) layoutManager).getReverseLayout();
            }
        }
        return false;
    }

    /**
     * Null while the view is detached, and each draw method then returns early.
     */
    public final ViewParent getParentViewGroup() {
        return this.view.getParent();
    }

    public final Resources getResources2() {
        return this.view.getResources();
    }
}
