/*
 * Gives data-binding subclasses a constructor that registers zero observed local fields with
 * ViewDataBinding.
 */
package app.playback.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class BaseBinding extends ViewDataBinding {
    public BaseBinding(Object bindingComponent, View view) {
        super(bindingComponent, view, 0);
    }
}
