// Stand-in for the vendor UI kit's COUIPressFeedbackJumpPreference: a jump preference whose row shrinks a
// little while pressed.
package com.garberex.appcompat.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garberex.appcompat.preference.COUIJumpPreference;
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper;

public class COUIPressFeedbackJumpPreference extends COUIJumpPreference {
    public COUIPressFeedbackJumpPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Touch on the row: pressed on down, released on up or cancel; the touch is not consumed. */
    public static boolean a(COUIPressFeedbackJumpPreference preference, COUIPressFeedbackHelper helper,
            View view, MotionEvent event) {
        if (preference.isEnabled()) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                helper.executeFeedbackAnimator(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                helper.executeFeedbackAnimator(false);
            }
        }
        return false;
    }
}
