/*
 * Base for a card that shows a record's play information. It holds the card view, three nested
 * bindings for search text, record info and the play area, the play layout and a spacer. The view
 * model goes in through the abstract setSummaryInfo, which a subclass implements to store it in
 * mSummaryInfo and pass it on to the nested bindings.
 */
package browsefile.binding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlano.browsefile.home.view.ItemBrowsePlayInfoLayout;
import com.renlano.common.widget.ClickScaleCardView;

import handler.SearchViewModel;

public abstract class BrowsePlayInfoBaseBinding extends ViewDataBinding {
    @NonNull
    public final ClickScaleCardView cardView;
    @NonNull
    public final ConvertSummaryBinding searchTextBinding;
    @NonNull
    public final RecordInfoBinding recordInfoBinding;
    @NonNull
    public final ItemBrowsePlayInfoLayout playInfoLayout;
    @NonNull
    public final PlayAreaBaseBinding summaryPlayBinding;
    @NonNull
    public final Space playSpace;
    /**
     * The last value given to setSummaryInfo; it may be null.
     */
    public SearchViewModel mSummaryInfo;

    public BrowsePlayInfoBaseBinding(Object _bindingComponent, View _root, ClickScaleCardView cardView,
                                        ConvertSummaryBinding searchTextBinding,
                                        RecordInfoBinding recordInfoBinding,
                                        ItemBrowsePlayInfoLayout playInfoLayout,
                                        PlayAreaBaseBinding summaryPlayBinding,
                                        Space playSpace) {
        // Three local observable fields, one for each nested binding, which a subclass's
        // onFieldChange tells apart by ids 0 to 2.
        super(_bindingComponent, _root, 3);
        this.cardView = cardView;
        this.searchTextBinding = searchTextBinding;
        this.recordInfoBinding = recordInfoBinding;
        this.playInfoLayout = playInfoLayout;
        this.summaryPlayBinding = summaryPlayBinding;
        this.playSpace = playSpace;
    }

    public abstract void setSummaryInfo(@Nullable SearchViewModel summaryInfo);
}
