/*
 * Concrete binding for the picture sheet that maps seven views and tracks a pending flag but binds
 * no data. viewIdMap assigns slots 1 to 6, mapBindings fills a seven-slot array with the root in
 * slot 0, and the private constructor picks five slots for the base fields. invalidateAll sets the
 * flag and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.renlano.record.R;

public final class PictureSheetBindingImpl extends PictureSheetBinding {
    /**
     * The abl and divider_line views get slots 1 and 3 so they are found during mapping, but no
     * field holds them.
     */
    public static final SparseIntArray viewIdMap;
    public long pendingFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        sparseIntArray.put(R.id.abl, 1);
        sparseIntArray.put(R.id.toolbar, 2);
        sparseIntArray.put(R.id.divider_line, 3);
        sparseIntArray.put(R.id.rv_pop_pictures, 4);
        // bottomDivider fills the divider field and btn_add fills btnConfirm, so the field names
        // do not match these ids.
        sparseIntArray.put(R.id.bottomDivider, 5);
        sparseIntArray.put(R.id.btn_add, 6);
    }

    public PictureSheetBindingImpl(DataBindingComponent bindingComponent, View view) {
        // 7 is the slot count: the root plus six mapped ids. It must stay one above the largest
        // slot, 6.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, null, viewIdMap));
    }

    // The views are mapped once and then handed to the base binding
    private PictureSheetBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, (View) bindings[5], (COUIButton) bindings[6], (CoordinatorLayout) bindings[0], (COUIRecyclerView) bindings[4], (COUIToolbar) bindings[2]);
        this.pendingFlags = -1L;
        // Clears the root's own tag before setRootTag tags the view with this binding.
        this.rootView.setTag(null);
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
        // The flag is set under the lock, and the rebind is requested after the lock is released.
        synchronized (this) {
            this.pendingFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
