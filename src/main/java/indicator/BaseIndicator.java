/*
 * Draws three dots in a row that pulse one after another, as an animatable Drawable whose draw and
 * createAnimation cast this to PulseIndicator, so only that subclass works. start builds one
 * AnimatorSet per dot, and its update listeners write scale and alpha into the PulseIndicator
 * arrays that draw reads on every frame. A RestartAnimatorListener kept in listenerMap replays
 * each set after it ends, so the pulse loops until stop removes listeners, ends the sets and
 * discards them. Dot size and spacing come from the bounds stored by onBoundsChange.
 */
package indicator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import com.renlano.base.utils.DebugUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class BaseIndicator extends Drawable implements Animatable {
    private static final String TAG = "BaseIndicator";

    /**
     * Zero-size placeholder, so until onBoundsChange runs, getWidth is 0 and draw paints dots of
     * radius 0.
     */
    public static final Rect EMPTY_RECT = new Rect();

    public Paint paint;
    public int alpha = 255;
    public Rect bounds = EMPTY_RECT;
    public ArrayList<AnimatorSet> animators;

    /**
     * Links each set to its restart listener; filled by createAnimation, attached in
     * startAnimators, emptied by stop.
     */
    public HashMap<AnimatorSet, Animator.AnimatorListener> listenerMap = new HashMap<AnimatorSet, Animator.AnimatorListener>();

    public BaseIndicator() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    public final void draw(Canvas canvas) {
        Paint paint = this.paint;
        PulseIndicator pulseIndicator = (PulseIndicator) this;

        // Three dots and two gaps span 5/5.176 of the width, and the rest is split evenly at both
        // ends. Worked for width 51.76: radius 5.5, gap 8.5, first centre 6.38, centres at 6.38,
        // 25.88 and 45.38.
        final float radius = getWidth() * 0.55f / 5.176f;
        final float horiLineSpace = getWidth() * 0.85f / 5.176f;
        final float roundSpace = (getWidth() - horiLineSpace * 2 - radius * 6) / 2 + radius;
        final float verticalCenter = bounds.height() / 2.0f;

        for (int index = 0; index < 3; index++) {
            // save and restore undo each dot's translate and scale, so the next dot starts from
            // the untransformed canvas.
            canvas.save();
            canvas.translate(roundSpace + radius * 2 * index + horiLineSpace * index, verticalCenter);
            // Scaling after the translate grows the circle about its own centre instead of the
            // canvas origin.
            canvas.scale(pulseIndicator.scales[index], pulseIndicator.scales[index]);
            paint.setAlpha(pulseIndicator.alphas[index]);

            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    @Override
    public final boolean isRunning() {
        // The loop returns on its first pass, so only the first set decides the answer; an empty
        // list gives false.
        if (animators == null) {
            return false;
        }
        for (AnimatorSet animator : animators) {
            return animator.isRunning();
        }

        return false;
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds = new Rect(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public final void start() {
        DebugUtil.d(TAG, "start: ");
        // Sets are built once per start/stop cycle, because stop resets animators to null.
        if (animators == null) {
            animators = createAnimation();
        }
        if (animators == null) {
            return;
        }
        // All sets are started together, so the first one tells whether they already run
        Iterator<AnimatorSet> iterator = animators.iterator();
        if (iterator.hasNext() && iterator.next().isStarted()) {
            return;
        }

        startAnimators();
        invalidateSelf();
    }

    private void startAnimators() {
        for (int i = 0; i < animators.size(); i++) {
            DebugUtil.d(TAG, "startAnimators, size:" + animators.size());
            AnimatorSet animator = animators.get(i);
            // Stop strips all listeners and discards the sets, so each fresh set gets its restart
            // listener exactly once here.
            Animator.AnimatorListener listener = listenerMap.get(animator);
            if (listener != null) {
                animator.addListener(listener);
            }
            animator.start();
        }
    }

    @Override
    public final void stop() {
        if (animators != null) {
            for (AnimatorSet animator : animators) {
                if (animator != null && animator.isStarted()) {
                    // Listeners are removed before end so RestartAnimatorListener's onAnimationEnd
                    // does not start the set again.
                    animator.removeAllListeners();
                    animator.end();
                }
            }
        }

        animators = null;
        if (null != listenerMap && 0 != listenerMap.size()) {
            listenerMap.clear();
        }
    }

    private ArrayList<AnimatorSet> createAnimation() {
        ArrayList<AnimatorSet> animators = new ArrayList<AnimatorSet>();
        PulseIndicator pulseIndicator = (PulseIndicator) this;
        // Worked timing: sets start at 120, 240 and 360 ms and run 200 ms, ending at 320, 440 and
        // 560; the restart listener then replaces each delay with 600 ms, so every set repeats
        // each 800 ms and the 120 ms stagger between dots is kept.
        final int[] delays = {120, 240, 360};
        for (int index = 0; index < 3; index++) {
            final int finalIndex = index;
            AnimatorSet animationSet = new AnimatorSet();

            ValueAnimator valueAnimatorScale = ValueAnimator.ofFloat(1.0f, 1.16f, 1.0f);
            valueAnimatorScale.setInterpolator(new PathInterpolator(0.48f, 0.04f, 0.52f, 0.96f));
            valueAnimatorScale.addUpdateListener(new ScaleUpdateListener(pulseIndicator, finalIndex));

            ValueAnimator valueAnimatorAlpha = ValueAnimator.ofInt(38, 77, 38);
            valueAnimatorAlpha.addUpdateListener(new AlphaUpdateListener(pulseIndicator, finalIndex));
            RestartAnimatorListener listenerAdapter = new RestartAnimatorListener();
            listenerMap.put(animationSet, listenerAdapter);

            animationSet.playTogether(valueAnimatorScale, valueAnimatorAlpha);
            animationSet.setStartDelay(delays[index]);
            animationSet.setDuration(200);

            animators.add(animationSet);
        }
        return animators;
    }

    public final int getWidth() {
        return bounds.width();
    }

    @Override
    public final void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final int getAlpha() {
        return alpha;
    }
}
