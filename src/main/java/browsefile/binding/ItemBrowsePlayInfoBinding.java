/*
 * Binds one search-result card by passing a single SearchViewModel to three included child
 * bindings (record info, search text, summary and play), which then rebind in the same pass. Bits
 * in mDirtyFlags record what changed: 0x1, 0x2 and 0x4 each mark a field change reported by a
 * child, 0x8 a new view model and 0x10 a full invalidation. setSummaryInfo or invalidateAll sets a
 * bit and requests a rebind. executeBindings takes and clears the bits under the lock, pushes the
 * model only when 0x8 or 0x10 is set, and always runs the children's pending bindings.
 */
package browsefile.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.renlano.browsefile.home.view.ItemBrowsePlayInfoLayout;
import com.renlano.common.widget.ClickScaleCardView;

import handler.SearchViewModel;

public final class ItemBrowsePlayInfoBinding extends BrowsePlayInfoBaseBinding  {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Seven slots: 0 is the card, 1 is the inner ConstraintLayout that holds the three
        // includes in slots 2 to 4, 5 is the play layout and 6 is the spacer.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1
            , new String[] {"item_record_info", "include_search_result_text_info", "item_summary_and_play"}
            , new int[] {2, 3, 4}
            , new int[] {com.renlano.browsefile.R.layout.item_record_info, com.renlano.browsefile.R.layout.include_search_result_text_info, com.renlano.browsefile.R.layout.item_summary_and_play});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.renlano.browsefile.R.id.item_play_info, 5);
        sViewsWithIds.put(com.renlano.browsefile.R.id.play_space, 6);
    }
    public long mDirtyFlags = -1L;

    public ItemBrowsePlayInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ItemBrowsePlayInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (ClickScaleCardView) bindings[0]
            , (ConvertSummaryBinding) bindings[3]
            , (RecordInfoBinding) bindings[2]
            , (ItemBrowsePlayInfoLayout) bindings[5]
            , (PlayAreaBaseBinding) bindings[4]
            , (Space) bindings[6]
            );
        this.cardView.setTag(null);
        // Registering each child as contained routes its rebind requests through this binding, so
        // the child runs inside this binding's executeBindings.
        setContainedBinding(this.searchTextBinding);
        setContainedBinding(this.recordInfoBinding);
        setContainedBinding(this.summaryPlayBinding);
        ((ConstraintLayout) bindings[1]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        // The children are invalidated too, so a full rebind reaches every nested view.
        recordInfoBinding.invalidateAll();
        searchTextBinding.invalidateAll();
        summaryPlayBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The card's own flags are read under the lock, and the children are asked afterwards
        // outside it; any child with pending work makes the whole card pending.
        if (recordInfoBinding.hasPendingBindings()) {
            return true;
        }
        if (searchTextBinding.hasPendingBindings()) {
            return true;
        }
        if (summaryPlayBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 2 is accepted; any other id returns false and leaves the model unchanged.
        if (2 == variableId) {
            setSummaryInfo((SearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSummaryInfo(@Nullable SearchViewModel summaryInfo) {
        this.mSummaryInfo = summaryInfo;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field id 0 is the search text child, 1 is record info and 2 is summary and play.
        // Each sets its own bit (0x1, 0x2, 0x4), but only for field id 0; anything else returns
        // false and requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeSearchTextBinding((ConvertSummaryBinding) object, fieldId);
            case 1 :
                return onChangeRecordInfoBinding((RecordInfoBinding) object, fieldId);
            case 2 :
                return onChangeSummaryPlayBinding((PlayAreaBaseBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSearchTextBinding(ConvertSummaryBinding searchTextBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRecordInfoBinding(RecordInfoBinding recordInfoBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSummaryPlayBinding(PlayAreaBaseBinding summaryPlayBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and then cleared inside the lock, so a change that arrives
            // during binding sets fresh bits and gets its own later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SearchViewModel summaryInfo = mSummaryInfo;
        // Example: after setSummaryInfo the flags are 0x8, and 0x8 & 0x18 is nonzero, so all three
        // children receive the model, null included. After only a child field change (0x1), 0x1 &
        // 0x18 is zero and the model is not pushed again.
        if ((dirtyFlags & 0x18L) != 0) {
            this.searchTextBinding.setViewModel(summaryInfo);
            this.recordInfoBinding.setRecordItem(summaryInfo);
            this.summaryPlayBinding.setRecordInfo(summaryInfo);
        }
        // These calls come after the push, so the children bind the model they were just given.
        executeBindingsOn(recordInfoBinding);
        executeBindingsOn(searchTextBinding);
        executeBindingsOn(summaryPlayBinding);
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Forwarded to every child, so their observable data follows the same lifecycle owner as
        // the card.
        super.setLifecycleOwner(lifecycleOwner);
        this.recordInfoBinding.setLifecycleOwner(lifecycleOwner);
        this.searchTextBinding.setLifecycleOwner(lifecycleOwner);
        this.summaryPlayBinding.setLifecycleOwner(lifecycleOwner);
    }
}
