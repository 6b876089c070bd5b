// Stand-in for the vendor UI kit's COUISideNavigationBar: a side panel that slides open and closed.
package com.garberex.appcompat.sidenavigation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class COUISideNavigationBar extends FrameLayout {
    public COUISideNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Update step of the slide: the animated value is the panel width in px. */
    public static void onAnimatorUpdate(COUISideNavigationBar bar, ValueAnimator animator) {
        ViewGroup.LayoutParams params = bar.getLayoutParams();
        if (params != null) {
            params.width = ((Number) animator.getAnimatedValue()).intValue();
            bar.setLayoutParams(params);
        }
    }
}
