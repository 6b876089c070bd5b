package app.playback.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class BaseBinding extends ViewDataBinding {
    public BaseBinding(Object obj, View view) {
        // Passes a local field count of zero, so no observable fields are tracked.
        super(obj, view, 0);
    }
}
