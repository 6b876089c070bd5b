/*
 * Holds the empty-search state's scroll container and image view as given by a subclass; the zero
 * passed to the base constructor means it tracks no observable fields.
 */
package browsefile.binding;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.renlano.common.widget.OSImageView;

public abstract class EmptySearchBaseBinding extends ViewDataBinding {
    @NonNull
    public final ScrollView emptyContainer;
    @NonNull
    public final OSImageView imageView;


    public EmptySearchBaseBinding(Object _bindingComponent, View _root, ScrollView scrollView, OSImageView imageView) {
        super(_bindingComponent, _root, 0);
        this.emptyContainer = scrollView;
        this.imageView = imageView;
    }
}
