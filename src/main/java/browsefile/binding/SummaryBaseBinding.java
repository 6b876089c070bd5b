/*
 * Base binding for the search header item; it holds the summary text view and tracks no observable
 * fields.
 */
package browsefile.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class SummaryBaseBinding extends ViewDataBinding {
    public static final int buildVersion;
    static {
        buildVersion = 0;
    }
    @NonNull
    public final TextView summary;


    public SummaryBaseBinding(Object _bindingComponent, View _root, TextView summaryText) {
        super(_bindingComponent, _root, 0);
        this.summary = summaryText;
    }

    /**
     * Binds an already inflated view through the default component, naming the search_header_item
     * layout so that the matching concrete binding is created.
     */
    public static SummaryBaseBinding bind(@NonNull View view) {
        return (SummaryBaseBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.renlano.browsefile.R.layout.search_header_item);
    }
}
