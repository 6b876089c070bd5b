/*
 * Binds a card's summary-and-play area by passing the record item from setRecordInfo to the
 * included play button binding, which rebinds in the same pass. mDirtyFlags uses 0x1 for a field
 * change reported by the child, 0x2 for a new record and 0x4 for a full invalidation.
 * executeBindings takes and clears these bits under the lock, forwards the record only when 0x2 or
 * 0x4 is present, and always runs the child's pending bindings.
 */
package browsefile.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import accessibility.RecordItem;

public final class SummaryButtonBinding extends PlayAreaBaseBinding  {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // The container in slot 0 includes item_play_area as slot 1, and the summary button id
        // maps to slot 2.
        sIncludes.setIncludes(0
            , new String[] {"item_play_area"}
            , new int[] {1}
            , new int[] {com.renlano.browsefile.R.layout.item_play_area});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.renlano.browsefile.R.id.summary_button, 2);
    }
    public long mDirtyFlags = -1L;

    public SummaryButtonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SummaryButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (PlayButtonBinding) bindings[1]
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[2]
            );
        // Routes the child's rebind requests through this binding.
        setContainedBinding(this.playAreaBinding);
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // The child is invalidated as well, so a full rebind also refreshes the play button views.
        playAreaBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The child is asked outside the lock, after the binding's own flags.
        if (playAreaBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 2 is accepted; any other id returns false.
        if (2 == variableId) {
            setRecordInfo((RecordItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRecordInfo(@Nullable RecordItem recordInfo) {
        this.mRecordInfo = recordInfo;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePlayAreaBinding((PlayButtonBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangePlayAreaBinding(PlayButtonBinding PlayAreaBinding, int fieldId) {
        // Only field id 0 from the child sets 0x1; other ids return false and request no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags in one locked step keeps a change made during binding
            // for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RecordItem recordInfo = mRecordInfo;
        // Example: a new record leaves 0x2, and 0x2 & 0x6 is nonzero, so the child receives it
        // even when it is null. A lone child change (0x1) masks to zero, and the record is not
        // pushed again.
        if ((dirtyFlags & 0x6L) != 0) {
            this.playAreaBinding.setPlayItem(recordInfo);
        }
        executeBindingsOn(playAreaBinding);
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Forwarded so that the child's observable data follows the same lifecycle owner.
        super.setLifecycleOwner(lifecycleOwner);
        this.playAreaBinding.setLifecycleOwner(lifecycleOwner);
    }
}
