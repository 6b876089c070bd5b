/*
 * Binds a layout that contains an included empty-search layout, a result list, a divider and a
 * loading tip, and has no variables of its own. The constructor fills seven view slots through
 * mapBindings, hands them to the base binding, clears view tags and registers the included binding
 * as a child. mDirtyFlags records pending work: invalidateAll sets bit 2, and a change reported by
 * the included binding sets bit 1. executeBindings clears the flags and then runs the included
 * binding's pending work. Lifecycle owner and invalidation are passed on to the included binding,
 * so the two stay in step.
 */
package browsefile.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.renlano.browsefile.R;

public final class BrowseFileBinding extends BrowseListBaseBinding {

    /**
     * Sized 7 to match the number of slots that mapBindings fills for this layout.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(7);
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags = -1;

    static {
        // The view in slot 1 (the FrameLayout) hosts layout_empty_search, and its binding is
        // placed in slot 3.
        sIncludes.setIncludes(1, new String[]{"layout_empty_search"}, new int[]{3}, new int[]{R.layout.layout_empty_search});
        // These are views that have ids but no expressions; each value is that view's slot index
        // in the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.resultList, 4);
        sViewsWithIds.put(R.id.divider, 5);
        sViewsWithIds.put(R.id.loadingTip, 6);
    }

    public BrowseFileBinding(DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 7, sIncludes, sViewsWithIds));
    }

    private BrowseFileBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Slot use: 0 is the root result container, 2 the title layout, 3 the empty-search
        // binding, 4 the recycler view and 6 the loading tip.
        super(bindingComponent, roots[0], (RelativeLayout) bindings[2], (EmptySearchBaseBinding) bindings[3], (RelativeLayout) bindings[0], (COUIRecyclerView) bindings[4], (android.widget.TextView) bindings[6]);
        this.titleLayout.setTag(null);
        // Registering the child is what lets executeBindingsOn and onFieldChange reach the
        // included binding.
        setContainedBinding(this.emptySearch);
        ((FrameLayout) bindings[1]).setTag(null);
        this.resultContainer.setTag(null);
        setRootTag(roots);
        // Marks everything dirty so that the first frame gets a full bind.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so any pending bit 1 is replaced by the
            // full-invalidate bit 2.
            this.mDirtyFlags = 2;
        }
        this.emptySearch.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Checks this binding's own flags first and asks the included binding only when they
            // are clean.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return this.emptySearch.hasPendingBindings();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so this accepts any id and reports it as handled.
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the included emptySearch binding, is observed; any other id reports
        // no change.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeSummaryBinding((EmptySearchBaseBinding) object, fieldId);
    }

    private boolean onChangeSummaryBinding(EmptySearchBaseBinding summaryBinding, int fieldId) {
        // Only field id 0 marks this binding dirty (bit 1) and returns true to ask for a rebind;
        // other field ids are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the included binding the same owner, so its observers follow the same lifecycle.
        this.emptySearch.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // There are no expressions here to evaluate, so clearing the flags and running the
            // child is the whole bind.
            this.mDirtyFlags = 0;
        }
        executeBindingsOn(this.emptySearch);
    }
}
