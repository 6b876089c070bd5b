/*
 * Concrete binding for item_pop_picture that binds no variables or expressions and only maps views
 * and tracks a pending flag. Construction looks the views up by id through viewIdMap, passes them
 * to PictureItemBinding, then calls invalidateAll, which sets the flag and asks ViewDataBinding
 * for a rebind. executeBindings only clears the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.renlano.record.R;

public final class PictureItemBindingImpl extends PictureItemBinding {
    /**
     * Maps view ids to slots in the array that mapBindings fills; slot 0 holds the root, so the
     * array size is 3.
     */
    public static final SparseIntArray viewIdMap;
    public long pendingFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        sparseIntArray.put(R.id.iv_pop_picture, 1);
        sparseIntArray.put(R.id.checkbox_select, 2);
    }

    public PictureItemBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, null, viewIdMap));
    }

    // The views are mapped once and then handed to the base binding
    private PictureItemBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, (COUICheckBox) bindings[2], (ImageView) bindings[1]);
        // -1 marks every bit dirty until invalidateAll below sets the flag to 1.
        this.pendingFlags = -1L;
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        synchronized (this) {
            this.pendingFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.pendingFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            this.pendingFlags = 1L;
        }
        requestRebind();
    }

    /**
     * There are no observed fields, so no change is ever reported.
     */
    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Returns true for any id even though no variable is stored.
     */
    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
