/*
 * Base binding for the search loading-state item; it holds the Lottie progress bar and tracks no
 * observable fields.
 */
package browsefile.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.progressbar.COUILottieLoadingView;

public abstract class LoadingBaseBinding extends ViewDataBinding {
    public static final int buildVersion;
    static {
        buildVersion = 0;
    }
    @NonNull
    public final COUILottieLoadingView progressBar;


    public LoadingBaseBinding(Object _bindingComponent, View _root, COUILottieLoadingView progressBar) {
        super(_bindingComponent, _root, 0);
        this.progressBar = progressBar;
    }

    /**
     * Binds an already inflated view through the default binding component, naming the
     * search_load_state_item layout so that the matching concrete binding is created.
     */
    public static LoadingBaseBinding bind(@NonNull View view) {
        return (LoadingBaseBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.renlano.browsefile.R.layout.search_load_state_item);
    }
}
