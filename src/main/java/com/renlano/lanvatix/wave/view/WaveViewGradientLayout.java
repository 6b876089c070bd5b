package com.renlano.lanvatix.wave.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame that holds a wave strip; screens resize and fade it as a whole.
 */
public class WaveViewGradientLayout extends FrameLayout {
    public WaveViewGradientLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
