/*
 * Describes one animated segment: its start and end values, optional interpolators and the frames
 * where it begins and ends. The progress getters turn those frames into fractions of the owning
 * composition's frame span, and cache each result in a field on first use. getEndProgress builds
 * on getStartProgress. A keyframe with no composition always reports progress 0 to 1. It counts as
 * static when none of its three interpolators is set.
 */
package anim.value;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import util.StringBuilders;

public class Keyframe<T> {
    public final com.oplus.anim.Composition composition;
    
    public final T startValue;
    public T endValue;
    
    public float startValueCache = -3987645.8f;
    public float endValueCache = -3987645.8f;
    public int startIntCache = 784923401;
    public int endIntCache = 784923401;
    /**
     * Both progress fields start at Float.MIN_VALUE, which the getters treat as "not yet computed"
     * before filling them in.
     */
    public float startProgress = Float.MIN_VALUE;
    public float endProgress = Float.MIN_VALUE;
    public PointF startPoint = null;
    public PointF endPoint = null;
    
    public final Interpolator startInterpolator;
    public final Interpolator xInterpolator;
    public final Interpolator yInterpolator;
    
    public final float startFrame;
    /**
     * Boxed so that null can mean "no end frame"; getEndProgress then uses progress 1.
     */
    public Float endFrame;
    
    public Keyframe(com.oplus.anim.Composition composition, T startValue, T endValue, 
                    Interpolator interpolator,
                    Interpolator xInterpolator, 
                    Interpolator yInterpolator, 
                    float startFrame, Float endFrame
                    ) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.startInterpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }
    
    public Keyframe(com.oplus.anim.Composition composition, T startValue, T endValue, Interpolator interpolator, float startFrame, Float endFrame) {
        this(composition, startValue, endValue, interpolator, null, null, startFrame, endFrame);
    }
    
    /**
     * Split x/y constructor: both values are cast to T without a check, startInterpolator is null,
     * and endFrame is null, so the end progress becomes 1.
     */
    public Keyframe(com.oplus.anim.Composition composition, Object startValue, Object endValue, Interpolator xInterpolator, Interpolator yInterpolator,
    float startFrame) {
        this(composition, (T) startValue, (T) endValue, null, xInterpolator, yInterpolator, startFrame, null);
    }
    
    
    /**
     * Fixed-value keyframe with no composition and no interpolators, so isStatic is true and the
     * progress getters return 0 and 1 without caching.
     */
    public Keyframe(T value) {
        composition = null;
        startValue = value;
        endValue = value;
        startInterpolator = null;
        xInterpolator = null;
        yInterpolator = null;
        startFrame = Float.MIN_VALUE;
        endFrame = Float.MAX_VALUE;
    }
    
    /**
     * Like the single-value constructor, but the start and end values can differ.
     */
    public Keyframe(T start, T end) {
        composition = null;
        startValue = start;
        endValue = end;
        startInterpolator = null;
        xInterpolator = null;
        yInterpolator = null;
        startFrame = Float.MIN_VALUE;
        endFrame = Float.MAX_VALUE;
    }
    
    
    
    /**
     * Example: with composition frames 0..60 and startFrame 15, (15 - 0) / (60 - 0) = 0.25, which
     * is stored and returned on later calls.
     */
    public final float getStartProgress() {
        if (composition == null) {
            return 0.0f;
        } else if (startProgress == Float.MIN_VALUE) {
            startProgress = (startFrame - composition.startFrame) / (composition.endFrame - composition.startFrame);
        }
        return startProgress;
    }
    
    /**
     * Example: with composition 0..60, startFrame 15 and endFrame 45, the result is 0.25 + (45 -
     * 15) / 60 = 0.75. Calling this also fills in the start-progress cache.
     */
    public final float getEndProgress() {
        if (composition == null) {
            return 1.0f;
        } else if (this.endProgress == Float.MIN_VALUE) {
            if(endFrame == null) {
                endProgress = 1.0f;
            } else {
                float startProgress = getStartProgress();
                float progress = (endFrame - startFrame) / (composition.endFrame - composition.startFrame);
                endProgress = startProgress + progress;
            }
        }
        return endProgress;
    }
    
    /**
     * True for keyframes built by the one- and two-value constructors, because those set every
     * interpolator to null.
     */
    public final boolean isStatic() {
        return startInterpolator == null && xInterpolator == null && yInterpolator == null;
    }
    
    /**
     * Only startInterpolator is printed; the x and y interpolators are left out.
     */
    @Override 
    public final String toString() {
        return StringBuilders.newBuilder("Keyframe{startValue=").append(this.startValue)
        .append(", endValue=").append(endValue)
        .append(", startFrame=").append(startFrame)
        .append(", endFrame=").append(endFrame)
            .append(", interpolator=").append(startInterpolator)
            .append('}').toString();
    }
   
}
