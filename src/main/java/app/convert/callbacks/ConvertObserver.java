/*
 * Reacts to changes in a Boolean observed value for the conversion view, with the constructor's
 * type choosing the reaction. Type 0 shows the controller's back text when the value is true and
 * fades it out when the value is false. Every other type passes the value to the controller's
 * setScroll. The value is cast and, for type 0, unboxed, so it must be a non-null Boolean.
 */
package app.convert.callbacks;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.audio.DispatchRunnable;

import com.milelia.cloudkit.tipstatus.TipStatusRunnable;
import com.renlano.playback.newconvert.convert.ConvertViewController;

public final class ConvertObserver implements Observer {
    // Selects which of the controller's observers this instance acts as.
    public final int type;
    public final ConvertViewController controller;

    public ConvertObserver(ConvertViewController convertViewController, int type) {
        this.type = type;
        this.controller = convertViewController;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        int type = this.type;
        ConvertViewController convertViewController = this.controller;
        Boolean booleanValue = (Boolean) value;
        switch (type) {
            case 0:
                if (booleanValue.booleanValue()) {
                    TextView textView = convertViewController.backTextView;
                    if (textView != null) {
                        View view = convertViewController.getContainer();
                        if (view != null) {
                            // Showing is deferred through the container's message queue. Nothing
                            // happens if the back text or container is null.
                            view.post(new DispatchRunnable(textView, convertViewController, 2));
                        }
                    }
                    return;
                }
                View backText = convertViewController.backTextView;
                // Only a visible back text is faded.
                if (backText != null && backText.getVisibility() == View.VISIBLE) {
                    // The field is read again here, and the method returns if it has become null.
                    View fadingBackText = convertViewController.backTextView;
                    if (fadingBackText == null) {
                        return;
                    }
                    // Fade the back text out before hiding it.
                    fadingBackText.setVisibility(View.VISIBLE);
                    fadingBackText.setClickable(false);
                    fadingBackText.animate().setDuration(180L).alpha(0.0f).setInterpolator(convertViewController.getEaseInterpolator()).withEndAction(new TipStatusRunnable(fadingBackText, 12)).start();
                    return;
                }
                return;
            default:
                // Any type other than 0 lands here, and the Boolean is passed on unchanged.
                convertViewController.setScroll(booleanValue);
                return;
        }
    }
}
