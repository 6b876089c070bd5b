/*
 * Concrete binding for the empty-search layout, which may have several root views; it maps the
 * views at construction and then has no values to bind. Construction passes the scroll container
 * and image to the base class, tags the roots and calls invalidateAll. The later executeBindings
 * only clears the dirty flag, so hasPendingBindings then turns false.
 */
package browsefile.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renlano.common.widget.OSImageView;

public final class EmptySearchBinding extends EmptySearchBaseBinding  {

    /**
     * Maps view ids to slots in the bindings array: the guideline to 1 and the image to 2, while
     * slot 0 is the tagged scroll container.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.renlano.browsefile.R.id.guide_empty_search, 1);
        sViewsWithIds.put(com.renlano.browsefile.R.id.img, 2);
    }
    /**
     * All bits stay set until the constructor's invalidateAll narrows the value to 0x1.
     */
    public long mDirtyFlags = -1L;

    public EmptySearchBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 3, null, sViewsWithIds));
    }

    private EmptySearchBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0]
            , (ScrollView) bindings[0]
            , (OSImageView) bindings[2]
            );
        // the guideline is type-checked but not kept
        Guideline guideline = (Guideline) bindings[1];
        this.emptyContainer.setTag(null);
        // Tags every root view with this binding, so the binding can be looked up from any of
        // them.
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports success for any id and stores nothing.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
