/*
 * Builds the convert/summary binding by mapping six id'd views plus the root into a seven-slot
 * array and casting them into the base fields. Its dirty-flag cycle runs (constructor invalidates,
 * executeBindings clears) but writes nothing to the views. setVariable accepts only variable id 2
 * and hands it to setViewModel.
 */
package browsefile.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.renlano.browsefile.R;

import handler.SearchViewModel;

public final class ConvertSummaryBindingImpl extends ConvertSummaryBinding  {

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    // Slot numbers here must match the indices read in the private constructor. For example,
    // summary_text is slot 4 and becomes summaryText.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.convert_text, 1);
    sViewsWithIds.put(R.id.iv_convert_more, 2);
    sViewsWithIds.put(R.id.divider_line_convert_top, 3);
    sViewsWithIds.put(R.id.summary_text, 4);
    sViewsWithIds.put(R.id.iv_summary_more, 5);
    sViewsWithIds.put(R.id.group_summary_info, 6);
  }

  public ConvertSummaryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // There are seven slots because the highest id slot is 6 and slot 0 is the root. No included
    // layouts are passed.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }
  private ConvertSummaryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
        , (android.widget.TextView) bindings[1]
        , (android.view.View) bindings[3]
        , (androidx.constraintlayout.widget.Group) bindings[6]
        , (android.widget.ImageView) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[4]
        );
    // The root is the ConstraintLayout in slot 0.
    this.convertRoot.setTag(null);

    setRootTag(root);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        // 0x2 is the invalidate-all bit. Any nonzero value makes hasPendingBindings return true
        // until executeBindings runs.
        mDirtyFlags = 0x2L;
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
  @SuppressWarnings("unchecked")
  public final boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only id 2 is claimed. Any other id returns false so callers can tell the variable does not
    // belong to this layout.
    if (2 == variableId) {
        setViewModel((SearchViewModel) variable);
    }
    else {
        variableSet = false;
    }
    return variableSet;
  }

  @Override
  public final void setViewModel(@Nullable SearchViewModel viewModel) {
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public final void executeBindings() {
    synchronized(this) {
        // Resetting the flags marks the binding as up to date; there are no expressions to
        // evaluate.
        mDirtyFlags = 0;
    }
  }

  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
}
