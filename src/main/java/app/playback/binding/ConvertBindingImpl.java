/*
 * Connects an inflated layout to the view fields of its parent binding class and tracks whether a
 * rebind is pending, without binding any variables. mapBindings fills a seven-slot array from the
 * static ID-to-index table, and the constructor casts those views and hands them up. A single
 * dirty-flag word links invalidateAll, hasPendingBindings and executeBindings.
 */
package app.playback.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renlano.common.widget.AnimateColorTextView;
import com.renlano.playback.R;
import com.renlano.playback.view.RepeatAnimationTextView;

public final class ConvertBindingImpl extends PlaybackTimeBinding {
    /**
     * Filled once by the static block before any constructor runs, so its indices must match the
     * slots the private constructor casts.
     */
    public static final SparseIntArray VIEW_ID_TO_INDEX = new SparseIntArray();
    /**
     * Starts at -1. invalidateAll sets it to 1, executeBindings clears it to 0, and
     * hasPendingBindings treats any nonzero value as pending.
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

    public ConvertBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        // 7 is the array size: slot 0 for the root plus indices 1 to 6 from VIEW_ID_TO_INDEX.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 7, null, VIEW_ID_TO_INDEX));
    }

    // bindings holds the views found by mapBindings, indexed as in VIEW_ID_TO_INDEX; index 0 is the root
    private ConvertBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, (Flow) bindings[6], (ConstraintLayout) bindings[0], (TextView) bindings[5], (AnimateColorTextView) bindings[3], (TextView) bindings[4], (RepeatAnimationTextView) bindings[2]);
        // Clears the tag on the layout view before setRootTag stores this binding on the root.
        this.containerLayout.setTag(null);
        setRootTag(view);
        // Marks the binding dirty and requests the first rebind.
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // There are no expressions to evaluate, so executing only clears the flag, and
            // hasPendingBindings stays false until invalidateAll runs again.
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    static {
        VIEW_ID_TO_INDEX.put(R.id.convert_view_container, 1);
        VIEW_ID_TO_INDEX.put(R.id.layout_convert_summary, 2);
        VIEW_ID_TO_INDEX.put(R.id.layout_convert_role, 3);
        VIEW_ID_TO_INDEX.put(R.id.layout_convert_search, 4);
        VIEW_ID_TO_INDEX.put(R.id.layout_convert_export, 5);
        VIEW_ID_TO_INDEX.put(R.id.convert_flow_layout, 6);
    }
}
