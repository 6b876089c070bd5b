// Stand-in for the vendor UI kit's COUIMarqueeTextView: a one-line text view that scrolls its text.
package com.garberex.appcompat.tips;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class COUIMarqueeTextView extends AppCompatTextView {
    public COUIMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    /** Update step of the scroll: the animated value is the scroll offset in px. */
    public static void onAnimatorUpdate(COUIMarqueeTextView view, ValueAnimator animator) {
        view.scrollTo(((Number) animator.getAnimatedValue()).intValue(), 0);
    }
}
