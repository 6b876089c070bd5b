/*
 * Provides a pill-shaped button with one line of white text, whose background color can be changed
 * at runtime. init runs from every constructor: it builds one GradientDrawable and sets it as the
 * background, and it registers the button as its own touch listener. onMeasure keeps the corner
 * radius at half the measured height. On each press or release, onTouch calls animatePress, which
 * scales the view and fades its alpha, and then lets the event carry on to normal click handling.
 */
package com.heytap.cloudkit.libpay.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.appcompat.widget.AppCompatButton;

import com.heytap.cloudkit.libpay.R;

import androidx.core.content.ContextCompat;


public class CloudAnimatorButton extends AppCompatButton implements View.OnTouchListener {
    /**
     * Serves only as the starting value of drawableColor before init overwrites it.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * 原始画板颜色
     */
    public int drawableColor = DEFAULT_VALUE;
    /**
     * Is the same drawable instance for the whole life of the view; both onMeasure and
     * setDrawableColor change it in place.
     */
    public GradientDrawable backgroundDrawable;

    public CloudAnimatorButton(Context context) {
        super(context);
        init();
    }

    public CloudAnimatorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CloudAnimatorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // Takes the starting fill from a color resource, so the button has a color before any
        // setDrawableColor call.
        drawableColor = ContextCompat.getColor(getContext(), R.color.cloudkit_pay_dialogButtonDefaultColor);
        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(drawableColor);

        setGravity(Gravity.CENTER);
        setLines(1);
        // With one line and END ellipsizing, text too long to fit is cut with a trailing ellipsis
        // instead of wrapping.
        setEllipsize(TextUtils.TruncateAt.END);
        setTextColor(0xFFFFFFFF);
        setBackground(backgroundDrawable);

        // Registers the button as its own touch listener; calling setOnTouchListener from outside
        // would replace it and turn off the press animation.
        setOnTouchListener(this);
    }


    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Half the height gives fully rounded ends, for example a 96 px height gives a radius of
        // 48. Integer division drops the half pixel for an odd height, so 97 also gives 48.
        backgroundDrawable.setCornerRadius(getMeasuredHeight() / 2);
    }

    @Override
    public final boolean onTouch(final View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                animatePress(v, true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                animatePress(v, false);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling and
        // click listeners still run.
        return false;
    }

    /**
     * A press shrinks the view to 92% over 200 ms and fades alpha from 1 to 0.8. Release or cancel
     * grows it back to 100% over 340 ms and fades alpha from 0.8 to 1, with a different easing
     * curve.
     */
    public final void animatePress(final View v, final boolean enterPress) {
        // 缩放比例
        final float pixelsRatio = enterPress ? 0.92f : 1.0f;
        // 动画时间
        final int duration = enterPress ? 200 : 340;
        // 动画类型
        final PathInterpolator interpolator = enterPress ? new PathInterpolator(0.4f, 0.f, 0.2f, 1.f) : new PathInterpolator(0.f, 0.f, 0.2f, 1.f);
        // Scaling goes through the view's property animator, but alpha is driven by a separate
        // ValueAnimator with the same duration, so both finish together.
        v.animate().scaleX(pixelsRatio).scaleY(pixelsRatio).setDuration(duration).setInterpolator(interpolator).start();
        // 透明度变化
        final ValueAnimator alphaAnimator = ValueAnimator.ofFloat(enterPress ? 1.f : 0.8f, enterPress ? 0.8f : 1.f);
        alphaAnimator.addUpdateListener(animation -> v.setAlpha((Float) animation.getAnimatedValue()));
        alphaAnimator.setDuration(duration);
        alphaAnimator.start();
    }

    /**
     * Keeps the field and the drawable in step; the new color shows at once because the same
     * drawable is the background.
     */
    public void setDrawableColor(int drawableColor) {
        this.drawableColor = drawableColor;
        backgroundDrawable.setColor(drawableColor);
    }
}
