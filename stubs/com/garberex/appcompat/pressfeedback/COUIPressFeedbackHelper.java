// Stand-in for the vendor UI kit's COUIPressFeedbackHelper: shrinks a view a little while it is pressed.
package com.garberex.appcompat.pressfeedback;

import android.view.View;

public class COUIPressFeedbackHelper {
    public static final int CARD_PRESS_FEEDBACK = 0;
    public static final int FILL_BUTTON_PRESS_FEEDBACK = 1;
    private static final float CARD_PRESSED_SCALE = 0.98f;
    private static final float BUTTON_PRESSED_SCALE = 0.92f;
    private static final long DURATION = 200L;

    private final View mView;
    private final float mPressedScale;

    public COUIPressFeedbackHelper(View view, int type) {
        mView = view;
        mPressedScale = type == CARD_PRESS_FEEDBACK ? CARD_PRESSED_SCALE : BUTTON_PRESSED_SCALE;
    }

    /** Scales the view down when pressed and back when released. */
    public void executeFeedbackAnimator(boolean pressed) {
        float scale = pressed ? mPressedScale : 1f;
        mView.animate().cancel();
        mView.animate().scaleX(scale).scaleY(scale).setDuration(DURATION).start();
    }
}
