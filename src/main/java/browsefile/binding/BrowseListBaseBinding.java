/*
 * Holds typed references to a list screen's views: a title bar, an empty-search sub-binding, a
 * result container with a recycler list, and a loading tip. The constructor only stores what a
 * subclass passes in, and it tells the base binding to track one observable field.
 */
package browsefile.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.COUIRecyclerView;

public abstract class BrowseListBaseBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout titleLayout;
    @NonNull
    public final EmptySearchBaseBinding emptySearch;
    @NonNull
    public final RelativeLayout resultContainer;
    @NonNull
    public final COUIRecyclerView resultList;
    @NonNull
    public final android.widget.TextView loadingTip;


    public BrowseListBaseBinding(Object _bindingComponent, View _root, RelativeLayout titleLayout,
                                    EmptySearchBaseBinding summaryBinding,
                                    RelativeLayout contentLayout, COUIRecyclerView recyclerView,
                                    android.widget.TextView loadingTip) {
        // The third argument is the number of local observable fields that a subclass may watch
        // through onFieldChange.
        super(_bindingComponent, _root, 1);
        this.titleLayout = titleLayout;
        this.emptySearch = summaryBinding;
        this.resultContainer = contentLayout;
        this.resultList = recyclerView;
        this.loadingTip = loadingTip;
    }
}
