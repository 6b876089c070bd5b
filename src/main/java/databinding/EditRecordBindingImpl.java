/*
 * Concrete binding for the edit-record layout: it finds 26 views, passes them to
 * EditRecordBinding, and tracks three dirty bits, 0x1 for the click listener, 0x2 for the view
 * model and 0x4 for a full invalidation. Setters set their bit and request a rebind;
 * executeBindings then clears the bits and attaches the listeners.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.renlano.editrecord.R;


public final class EditRecordBindingImpl extends EditRecordBinding {

    /**
     * Maps layout view ids to slots in the bindings array; slots 0 to 3 are not looked up by id
     * here.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.abl, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.color_load_view, 6);
        sViewsWithIds.put(R.id.loadingTip, 7);
        sViewsWithIds.put(R.id.wave_layout, 8);
        sViewsWithIds.put(R.id.ruler_view, 9);
        sViewsWithIds.put(R.id.view_center_divider, 10);
        sViewsWithIds.put(R.id.anim_title, 11);
        sViewsWithIds.put(R.id.timerView, 12);
        sViewsWithIds.put(R.id.record_name, 13);
        sViewsWithIds.put(R.id.layout_marklist, 14);
        sViewsWithIds.put(R.id.mark_listview, 15);
        sViewsWithIds.put(R.id.preViewBar_and_cutLayout, 16);
        sViewsWithIds.put(R.id.preViewBar, 17);
        sViewsWithIds.put(R.id.space_cut, 18);
        sViewsWithIds.put(R.id.current_time, 19);
        sViewsWithIds.put(R.id.cut_total_time, 20);
        sViewsWithIds.put(R.id.middle_control, 21);
        sViewsWithIds.put(R.id.remove_icon, 22);
        sViewsWithIds.put(R.id.remove_text, 23);
        sViewsWithIds.put(R.id.extract_icon, 24);
        sViewsWithIds.put(R.id.extract_text, 25);
    }
    /**
     * The -1 initializer runs after the base constructor returns but before the rest of the
     * private constructor, whose invalidateAll then replaces it with 0x4.
     */
    public long mDirtyFlags = -1L;

    public EditRecordBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills an array of 26 slots, indexes 0 through 25, which the private
        // constructor casts to the view types the base class expects.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, null, sViewsWithIds));
    }
    private EditRecordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.recyclerview.widget.COUIRecyclerView) bindings[15]
            , (android.widget.RelativeLayout) bindings[21]
            , (com.renlano.editrecord.views.preview.GloblePreViewBar) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.TextView) bindings[13]
            , (com.renlano.common.widget.AnimatedCircleButton) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (com.renlano.editrecord.views.wave.EditWaveRecyclerView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (com.garberex.appcompat.toolbar.COUIToolbar) bindings[5]
            , (android.view.View) bindings[10]
            , (com.renlano.lanvatix.wave.view.WaveViewGradientLayout) bindings[8]
            );
        // Clears the tags on the four views in slots 0 to 3, the ones missing from sViewsWithIds,
        // once they have been located.
        this.actionButton.setTag(null);
        this.extractLayout.setTag(null);
        this.rootLayout.setTag(null);
        this.removeLayout.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to attach every listener even if no setter is ever
        // called.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (1 == variableId) {
            setViewModel((editrecord.EditRecordViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setClickListener(android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // The lock pairs with executeBindings, which reads and zeroes the flags under the same
            // monitor, so a bit set concurrently is not lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public final void setViewModel(editrecord.EditRecordViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Zeroing at once means a setter called while bindings run marks fresh work for the
            // next pass instead of being swallowed.
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = mClickListener;
        editrecord.EditRecordViewModel viewModel = mViewModel;
        android.view.View.OnClickListener viewModelClickListener = null;

        // Example: after construction the flags are 0x4; setViewModel ORs in 0x2, giving 0x6. Then
        // 0x6 & 0x5 = 0x4 and 0x6 & 0x6 = 0x6, so both blocks run; a later setClickListener alone
        // gives 0x1 and touches only actionButton.
        if ((dirtyFlags & 0x5L) != 0) {
            this.actionButton.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
                // With a null view model the listener stays null, which removes any listener from
                // extractLayout and removeLayout.
                if (viewModel != null) {
                    viewModelClickListener = viewModel.getSwitchingClickListener();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.extractLayout.setOnClickListener(viewModelClickListener);
            this.removeLayout.setOnClickListener(viewModelClickListener);
        }
    }
}
