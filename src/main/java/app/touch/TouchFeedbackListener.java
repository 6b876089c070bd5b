/*
 * Forwards each touch to one of two static methods named a, chosen by kind, passing the stored
 * first and second objects along with the view and event. The method's boolean becomes onTouch's
 * result, which tells Android whether the event was consumed.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.View;

import com.garberex.appcompat.card.COUIPressFeedbackJumpPreference;
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper;
import com.garberex.appcompat.scanview.TorchTipGroup;

public final class TouchFeedbackListener implements View.OnTouchListener {
    public final int kind;

    public final Object first;

    public final Object second;

    public TouchFeedbackListener(Object obj, Object obj2, int i) {
        kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (kind) {
            case 0:
                return COUIPressFeedbackJumpPreference.a((COUIPressFeedbackJumpPreference) this.first, (COUIPressFeedbackHelper) this.second, view, motionEvent);
            default:
                // Any kind other than 0 lands here. first and second are cast on every touch, so
                // objects of the wrong type fail with ClassCastException at that point, not in the
                // constructor.
                return TorchTipGroup.a((nm.a_2) this.first, (nm.a_2) this.second, view, motionEvent);
        }
    }
}
