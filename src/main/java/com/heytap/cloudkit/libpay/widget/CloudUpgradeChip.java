/*
 * Provides a rounded text chip that switches between a normal and a selected look and shrinks
 * slightly while pressed. The four colors are read from resources once in the constructor. That
 * constructor also installs a GradientDrawable as the background and registers the chip as its own
 * touch listener. updateSelection changes the background fill and the text color, either at once
 * or through two ArgbEvaluator animations of 200 ms. onTouch scales the chip to 95% and back with
 * the same interpolator.
 */
package com.heytap.cloudkit.libpay.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.DisplayUtil;


import com.heytap.cloudkit.libpay.R;

import cloud.ui.AnimatorEndCleanup;
import cloud.ui.AnimatorEndCleanupAlt;

import androidx.core.content.ContextCompat;

public class CloudUpgradeChip extends AppCompatTextView implements View.OnTouchListener {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Fixed at construction, so a later change of theme or night mode does not change these four
     * colors in a chip that already exists.
     */
    public final int textNormalColor;
    public final int textSelectedColor;
    public final int bgNormalColor;
    public final int bgSelectedColor;
    /**
     * One easing curve shared by the selection color fades and the press scale.
     */
    public final PathInterpolator interpolator = new PathInterpolator(0.33f, 0.f, 0.67f, 1.f);

    public CloudUpgradeChip(Context context) {
        // Every constructor ends in the three-argument one, where all setup happens; defStyleAttr
        // defaults to 0.
        this(context, null);
    }

    public CloudUpgradeChip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CloudUpgradeChip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textNormalColor = ContextCompat.getColor(getContext(), R.color.cloudkit_upgrade_tabTextNormalColor);
        textSelectedColor = ContextCompat.getColor(getContext(), R.color.cloudkit_upgrade_tabTextSelectedColor);
        bgNormalColor = ContextCompat.getColor(getContext(), R.color.cloudkit_upgrade_tabBgNormalColor);
        bgSelectedColor = ContextCompat.getColor(getContext(), R.color.cloudkit_upgrade_tabBgSelectedColor);

        GradientDrawable backgroundDrawable = new GradientDrawable();
        // A 30 dp radius is large enough to give round ends at the chip's usual height.
        backgroundDrawable.setCornerRadius(DisplayUtil.dpToPx(getContext(), 30));
        backgroundDrawable.setColor(bgNormalColor);

        setBackground(backgroundDrawable);

        // Sets the text size in dip, not sp, so it does not follow the user's font-size setting.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        setTextColor(textNormalColor);
        setGravity(Gravity.CENTER);

        setOnTouchListener(this);
    }


    /**
     * With animate set, both colors fade over 200 ms. Without it, the target colors are applied at
     * once.
     */
    public final void updateSelection(boolean selected, boolean animate) {
        if (animate) {
            // 背景切换动画
            final int startColor = selected ? bgNormalColor : bgSelectedColor;
            final int endColor = selected ? bgSelectedColor : bgNormalColor;

            // The cast needs the background to still be a GradientDrawable; if something else is
            // set as the background, this throws ClassCastException.
            GradientDrawable backgroundDrawable = (GradientDrawable) this.getBackground();
            ValueAnimator animatorColor = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
            animatorColor.setDuration(200L);
            animatorColor.setInterpolator(interpolator);
            // Each frame recolors the shared background drawable in place, so no new drawable is
            // made while animating.
            animatorColor.addUpdateListener(animation -> backgroundDrawable.setColor((Integer) animation.getAnimatedValue()));
            // The text animation gets its own end listener, of a different class, tied to its own
            // animator.
            animatorColor.addListener(new AnimatorEndCleanup(animatorColor));
            animatorColor.start();

            // 文字字体颜色切换动画
            final int textStartColor = selected ? textNormalColor : textSelectedColor;
            final int textEndColor = selected ? textSelectedColor : textNormalColor;

            ValueAnimator textColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), textStartColor, textEndColor);
            textColorAnimator.setDuration(200L);
            textColorAnimator.setInterpolator(interpolator);
            // Each frame calls setTextColor with the blended ARGB value from ArgbEvaluator.
            textColorAnimator.addUpdateListener(animation -> setTextColor((Integer) animation.getAnimatedValue()));
            textColorAnimator.addListener(new AnimatorEndCleanupAlt(textColorAnimator));
            textColorAnimator.start();
        } else {
            this.setTextColor(selected ? textSelectedColor : textNormalColor);
            // Gets the same background drawable as the animated branch and needs it to be a
            // GradientDrawable for the same reason.
            GradientDrawable backgroundDrawable = (GradientDrawable) getBackground();
            backgroundDrawable.setColor(selected ? bgSelectedColor : bgNormalColor);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press shrinks the chip to 95% over 200 ms; release or cancel scales it back to
                // full size.
                v.animate().scaleX(0.95f).scaleY(0.95f).setDuration(200L).setInterpolator(interpolator).start();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                v.animate().scaleX(1f).scaleY(1f).setDuration(200L).setInterpolator(interpolator).start();
                break;
            default:
                break;
        }
        // Returns false so the event still reaches the chip's normal click handling.
        return false;
    }
}
