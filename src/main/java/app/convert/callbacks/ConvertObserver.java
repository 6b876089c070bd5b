package app.convert.callbacks;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.audio.DispatchRunnable;

import com.milelia.cloudkit.tipstatus.TipStatusRunnable;
import com.renlano.playback.newconvert.convert.ConvertViewController;

/**
 * Receives Boolean values. Type 0 shows or hides the back text, and any other type updates its
 * icon.
 */
public final class ConvertObserver implements Observer {
    // Selects which of the controller's observers this instance acts as.
    public final int type;
    public final ConvertViewController controller;

    public ConvertObserver(ConvertViewController convertViewController, int i10) {
        this.type = i10;
        this.controller = convertViewController;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int i10 = this.type;
        ConvertViewController convertViewController = this.controller;
        // Type 0 unboxes the value, so a null value would throw there.
        Boolean booleanValue = (Boolean) obj;
        switch (i10) {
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
                View view2 = convertViewController.backTextView;
                // Visibility 0 is View.VISIBLE, so only a visible back text is faded.
                if (view2 != null && view2.getVisibility() == 0) {
                    View view3 = convertViewController.backTextView;
                    if (view3 == null) {
                        return;
                    }
                    // Fade the back text out before hiding it.
                    view3.setVisibility(0);
                    // Clicks are disabled at once so the view cannot be tapped during the 180 ms
                    // fade.
                    view3.setClickable(false);
                    view3.animate().setDuration(180L).alpha(0.0f).setInterpolator(convertViewController.getEaseInterpolator()).withEndAction(new TipStatusRunnable(view3, 12)).start();
                    return;
                }
                return;
            default:
                convertViewController.setScroll(booleanValue);
                return;
        }
    }
}
