/*
 * Attaches a data binding to an inflated rename layout without keeping any views or variables, and
 * tracks only whether a rebind is pending. mapBindings resolves the mapped IDs into a seven-slot
 * array. The constructor uses only slot 0, the root LinearLayout, to clear its tag, then drives
 * the same dirty-flag cycle of invalidateAll, hasPendingBindings and executeBindings.
 */
package app.playback.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renlano.playback.R;

public final class RenameBindingImpl extends BaseBinding {
    public static final SparseIntArray VIEW_ID_TO_INDEX = new SparseIntArray();
    /**
     * Starts at -1. The constructor's invalidateAll sets it to 1, and executeBindings resets it to
     * 0.
     */
    public long dirtyFlags = -1L;

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        return true;
    }

    public RenameBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        // 7 covers slot 0 for the root plus indices 1 to 6 from the static table.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 7, null, VIEW_ID_TO_INDEX));
    }

    // bindings holds the views found by mapBindings, indexed as in VIEW_ID_TO_INDEX; index 0 is the root
    private RenameBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // BaseBinding registers zero observed local fields, in line with onFieldChange always
        // returning false.
        super(dataBindingComponent, view);
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, including the initial -1, counts as pending.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        // The flag is set inside the lock before the rebind is requested, so a pending check made
        // for that rebind already sees it as dirty.
        requestRebind();
    }

    static {
        VIEW_ID_TO_INDEX.put(R.id.coui_edit, 1);
        VIEW_ID_TO_INDEX.put(R.id.dlg_rename_note, 2);
        VIEW_ID_TO_INDEX.put(R.id.content, 3);
        VIEW_ID_TO_INDEX.put(R.id.tag_deleteAll, 4);
        VIEW_ID_TO_INDEX.put(R.id.tag_chipGroup, 5);
        VIEW_ID_TO_INDEX.put(R.id.convert_rename_cb, 6);
    }
}
