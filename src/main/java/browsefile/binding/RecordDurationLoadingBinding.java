/*
 * Concrete binding for the record-duration loading layout: it maps three views, hands the progress
 * bar to the base class and has no values to bind. The constructor tags the root and calls
 * invalidateAll, which requests a rebind. executeBindings then only clears the flag, so
 * hasPendingBindings reports false afterwards.
 */
package browsefile.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.progressbar.COUILottieLoadingView;

public final class RecordDurationLoadingBinding extends LoadingBaseBinding  {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 0 is the tagged LinearLayout root, and the ids put the progress bar in slot 1 and
        // the duration text in slot 2.
        sViewsWithIds.put(com.renlano.browsefile.R.id.progress_bar, 1);
        sViewsWithIds.put(com.renlano.browsefile.R.id.record_duration, 2);
    }
    /**
     * All bits start set, then invalidateAll narrows the value to 0x1.
     */
    public long mDirtyFlags = -1L;

    public RecordDurationLoadingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private RecordDurationLoadingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (COUILottieLoadingView) bindings[1]
            );
        // the duration text is type-checked but not kept
        TextView recordDuration = (TextView) bindings[2];
        ((LinearLayout) bindings[0]).setTag(null);
        // Tags the root so the binding can be found again from the view.
        setRootTag(root);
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
