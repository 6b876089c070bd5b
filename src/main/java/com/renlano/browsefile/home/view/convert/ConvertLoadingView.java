/*
 * Draws a single BaseIndicator inside a view, using a PulseIndicator unless another one is set.
 * The view's size is the indicator's intrinsic size, clamped to styled minimum and maximum bounds.
 * Starting is deferred: startAnimation only sets the animating flag and posts a redraw, and onDraw
 * calls start on the indicator after drawing it, while stopAnimation stops it at once. Visibility
 * changes and window attach and detach drive these two calls, and attach or detach also cancels
 * any posted show or hide runnable. The view is the indicator's drawable callback, so the
 * indicator's own invalidations repaint only its bounds, offset by padding.
 */
package com.renlano.browsefile.home.view.convert;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.NumberUtil;
import com.renlano.browsefile.R;

import indicator.BaseIndicator;
import indicator.PulseIndicator;

public class ConvertLoadingView extends View {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Set when the indicator should be started on the next draw.
     */
    public boolean animating;
    /**
     * Drawable drawn by onDraw and sized by onMeasure and onSizeChanged; replace it through
     * setIndicator so the callback and colour move to the new instance.
     */
    public BaseIndicator indicator;
    /**
     * Colour written into the indicator's paint, white unless styled; it is kept here so
     * setIndicator can give a new indicator the same colour.
     */
    public int indicatorColor;
    /**
     * Pixel bounds for the content size in onMeasure; each starts at 24 or 48 and is replaced by
     * the styled attribute when one is set.
     */
    public int maxHeight;
    public int maxWidth;
    public int minHeight;
    public int minWidth;
    /**
     * Posted by callers to hide or show the view later; both are removed on attach and detach so a
     * pending one cannot run across those transitions.
     */
    public final HideRunnable hideRunnable = new HideRunnable();
    public final ShowRunnable showRunnable = new ShowRunnable();

    /**
     * Hides the view.
     */
    private final class HideRunnable implements Runnable {
        private HideRunnable() {
        }

        @Override
        public void run() {
            // This goes through the overridden setVisibility, so the indicator is also
            // stopped.
            ConvertLoadingView.this.setVisibility(GONE);
        }
    }

    /**
     * Shows the view.
     */
    private final class ShowRunnable implements Runnable {
        private ShowRunnable() {
        }

        @Override
        public void run() {
            System.currentTimeMillis();
            // This goes through the overridden setVisibility, so an animation start
            // is requested.
            ConvertLoadingView.this.setVisibility(VISIBLE);
        }
    }

    /**
     * Created from code, so no style resource is passed and the ConvertLoadingView style supplies
     * no defaults.
     */
    public ConvertLoadingView(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    /**
     * Attributes from the layout win, and R.style.ConvertLoadingView fills in any that are absent.
     */
    public ConvertLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, R.style.ConvertLoadingView);
    }

    public ConvertLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, R.style.ConvertLoadingView);
    }

    /**
     * The hard-coded values are set first so that each getDimensionPixelSize call falls back to
     * them; with no minWidth attribute, minWidth stays 24.
     */
    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        minWidth = 24;
        maxWidth = 48;
        minHeight = 24;
        maxHeight = 48;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConvertLoadingView, defStyleAttr, defStyleRes);
        minWidth = a.getDimensionPixelSize(R.styleable.ConvertLoadingView_minWidth, minWidth);
        maxWidth = a.getDimensionPixelSize(R.styleable.ConvertLoadingView_maxWidth, maxWidth);
        minHeight = a.getDimensionPixelSize(R.styleable.ConvertLoadingView_minHeight, minHeight);
        maxHeight = a.getDimensionPixelSize(R.styleable.ConvertLoadingView_maxHeight, maxHeight);
        indicatorColor = a.getColor(R.styleable.ConvertLoadingView_indicatorColor, Color.WHITE);
        // indicatorColor has to be read before this call, since setIndicator pushes it into the
        // new indicator's paint.
        if (indicator == null) {
            setIndicator(new PulseIndicator());
        }
        a.recycle();
    }

    /**
     * Does nothing unless this view itself is VISIBLE; otherwise it only marks the start as
     * pending and posts a redraw, which may be called from any thread, and the next onDraw calls
     * start.
     */
    public final void startAnimation() {
        DebugUtil.d("ConvertLoadingView", "startAnimation, getVisibility:" + getVisibility());
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (indicator != null) {
            animating = true;
        }
        postInvalidate();
    }

    /**
     * Stops the indicator right away, whatever the visibility, and clears a pending start so the
     * next onDraw will not restart it.
     */
    public final void stopAnimation() {
        DebugUtil.d("ConvertLoadingView", "stopAnimation, getVisibility:" + getVisibility());
        if (indicator != null) {
            indicator.stop();
            animating = false;
        }
        postInvalidate();
    }

    /**
     * Passes the touch hotspot on to the indicator; the override targets Lollipop, where this View
     * method exists.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (indicator != null) {
            indicator.setHotspot(x, y);
        }
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        int[] state = getDrawableState();
        if (indicator != null && indicator.isStateful()) {
            indicator.setState(state);
        }
    }

    /**
     * Reached through the callback set in setIndicator. The indicator's bounds are in content
     * coordinates, so scroll and left and top padding are added to match the translate in onDraw:
     * bounds 0,0,48,48 with padding 8 and no scroll invalidate 8,8,56,56. Drawables this view does
     * not own go to super.
     */
    @Override
    public final void invalidateDrawable(Drawable drawable) {
        if (verifyDrawable(drawable)) {
            Rect dirty = drawable.getBounds();
            int scrollX = getScrollX() + getPaddingLeft();
            int scrollY = getScrollY() + getPaddingTop();
            invalidate(dirty.left + scrollX, dirty.top + scrollY, dirty.right + scrollX, dirty.bottom + scrollY);
            return;
        }
        super.invalidateDrawable(drawable);
    }

    /**
     * Requests a start as the view joins the window, then drops any show or hide runnable still
     * queued from before.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
        removeCallbacks(hideRunnable);
        removeCallbacks(showRunnable);
    }

    /**
     * Stops before the super call and removes queued show and hide runnables so neither runs on
     * the detached view.
     */
    @Override
    public final void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
        removeCallbacks(hideRunnable);
        removeCallbacks(showRunnable);
    }

    /**
     * Synchronized on this view, like onMeasure. The canvas is translated by the left and top
     * padding because onSizeChanged sets the indicator's bounds relative to the content area;
     * restoreToCount undoes the translate.
     */
    @Override
    public final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BaseIndicator d = indicator;
        if (d != null) {
            int saveCount = canvas.save();
            canvas.translate((float) getPaddingLeft(), (float) getPaddingTop());
            d.draw(canvas);
            canvas.restoreToCount(saveCount);
            // The start deferred by startAnimation happens here, after the indicator has drawn
            // once; clearing the flag means later frames do not call start again.
            if (animating) {
                d.start();
                animating = false;
            }
        }
    }

    /**
     * The intrinsic size is clamped with max applied last, so the minimum wins: with the default
     * 24 and 48 bounds, an intrinsic width of 100 gives 48 and one of 10 gives 24. Padding is then
     * added and the parent's spec resolves the result; with no indicator only the padding is
     * measured.
     */
    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int listHeight = 0;
        int listWidth = 0;
        if (indicator != null) {
            listWidth = Math.max(minWidth, Math.min(maxWidth, indicator.getIntrinsicWidth()));
            listHeight = Math.max(minHeight, Math.min(maxHeight, indicator.getIntrinsicHeight()));
        }
        int[] state = getDrawableState();
        if (indicator != null && indicator.isStateful()) {
            indicator.setState(state);
        }
        int dw = listWidth + (getPaddingLeft() + getPaddingRight());
        int dh = listHeight + (getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(resolveSizeAndState(dw, widthMeasureSpec, 0), resolveSizeAndState(dh, heightMeasureSpec, 0));
    }

    /**
     * Fits the indicator into the content area, keeping its aspect ratio and centring it.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // right and bottom begin as the content width and height and later become edges. With no
        // padding, a 48 by 48 indicator and a 100 by 60 view: dRel is 1 and vRel about 1.67, so
        // width is 60, left is 20, and bounds are 20,0,80,60; a 60 by 100 view gives height 60,
        // top 20, bounds 0,20,60,80. Ratios equal under floatEqual use the whole area.
        int right = w - (getPaddingLeft() + getPaddingRight());
        int bottom = h - (getPaddingTop() + getPaddingBottom());
        if (indicator != null) {
            float dWRel = indicator.getIntrinsicWidth();
            float dHRel = indicator.getIntrinsicHeight();
            float dRel = dWRel / dHRel;
            float vRel = ((float) right) / ((float) bottom);

            int left = 0;
            int top = 0;
            if (!NumberUtil.floatEqual(dRel, vRel)) {
                if (vRel > dRel) {
                    int width = (int) (dRel * ((float) bottom));
                    left = (right - width) / 2;
                    right = left + width;
                } else {
                    int height = (int) (((float) right) * (1.0f / dRel));
                    top = (bottom - height) / 2;
                    bottom = top + height;
                }
            }
            indicator.setBounds(left, top, right, bottom);
        }
    }

    /**
     * Fires for changes to this view or an ancestor; hiding stops the indicator, and any other
     * value asks for a start, which startAnimation still skips unless this view itself is VISIBLE.
     */
    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == GONE || visibility == INVISIBLE) {
            stopAnimation();
        } else {
            startAnimation();
        }
    }

    /**
     * Null is ignored and the same instance is a no-op. The old indicator loses its callback and
     * scheduled work so it can no longer redraw this view; the new one gets the current colour and
     * this view as its callback.
     */
    public void setIndicator(BaseIndicator d) {
        if (d == null) {
            return;
        }
        Drawable drawable = indicator;
        if (drawable != d) {
            if (drawable != null) {
                drawable.setCallback(null);
                unscheduleDrawable(indicator);
            }
            indicator = d;
            setIndicatorColor(indicatorColor);

            d.setCallback(this);
            postInvalidate();
        }
    }

    /**
     * indicator must already be set, since its paint is written directly; no redraw is requested
     * here.
     */
    public void setIndicatorColor(int color) {
        indicatorColor = color;
        indicator.paint.setColor(indicatorColor);
    }

    /**
     * Acts only when the value changes, so setting the same visibility again neither stops nor
     * restarts the indicator.
     */
    @Override
    public void setVisibility(int v) {
        if (getVisibility() != v) {
            super.setVisibility(v);
            if (v == GONE || v == INVISIBLE) {
                stopAnimation();
            } else {
                startAnimation();
            }
        }
    }

    /**
     * Claiming the indicator lets invalidateDrawable and drawable scheduling treat it as this
     * view's own.
     */
    @Override
    public final boolean verifyDrawable(Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }
}
