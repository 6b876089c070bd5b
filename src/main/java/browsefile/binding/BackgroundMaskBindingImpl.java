/*
 * Builds the background-mask binding by walking the inflated view tree into a four-slot array and
 * casting each slot into the base class fields. It keeps one dirty-flag word, with bit 0x1 meaning
 * the panel changed and 0x2 meaning everything was invalidated. The nested search-result panel
 * binding is registered as contained, so invalidation, pending checks, lifecycle owner and
 * rebinding all pass through to it. The layout has no variables of its own to apply.
 */
package browsefile.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.renlano.browsefile.R;

public final class BackgroundMaskBindingImpl extends BackgroundMaskBinding  {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    // Sized for the four binding slots. The include declared on the root (index 0) puts the
    // search_result_panel layout's binding into slot 1.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    sIncludes.setIncludes(0, 
      new String[] {"search_result_panel"},
      new int[] {1},
      new int[] {com.renlano.browsefile.R.layout.search_result_panel});
    // The two id-only views get slots 2 and 3, which the private constructor casts into
    // backgroundMask and backgroundMaskContainer.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.background_mask_container, 2);
    sViewsWithIds.put(R.id.background_mask, 3);
  }

  public BackgroundMaskBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings returns a four-element array indexed by slot: 0 root, 1 included panel, 2
    // container, 3 mask.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private BackgroundMaskBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
        , (android.view.View) bindings[3]
        , (android.widget.FrameLayout) bindings[2]
        , (BrowseListBaseBinding) bindings[1]
        , (android.widget.FrameLayout) bindings[0]
        );
    // Registers the included binding as a child so its field changes report back through
    // onFieldChange.
    setContainedBinding(this.searchResultPanel);
    this.rootContainer.setTag(null);
    setRootTag(root);
    // The field initializer left mDirtyFlags as all ones; this call narrows it to 0x2 and
    // schedules the first bind.
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    // A full invalidation must also reach the child, or its views would keep stale values after
    // the parent rebinds.
    searchResultPanel.invalidateAll();
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the child counts as pending here even when this binding's own flags are
    // clear.
    if (searchResultPanel.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  @SuppressWarnings("unchecked")
  public final boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variable id is stored; every call reports success.
    return true;
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            return onChangeSearchResultPanel((BrowseListBaseBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeSearchResultPanel(BrowseListBaseBinding SearchResultPanel, int fieldId) {
    // Only fieldId 0, a change to the included binding as a whole, marks bit 0x1 and requests a
    // rebind. Any other id is ignored.
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

  @Override
  public final void executeBindings() {
    synchronized(this) {
        // Clearing the flags is the whole local work, because the views here take no bound values.
        // The child is then bound, since executeBindingsOn runs it only when it has pending work.
        mDirtyFlags = 0;
    }
    executeBindingsOn(searchResultPanel);
  }

  @Override
  public final void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The child gets the same owner so its LiveData observers follow the same lifecycle.
    searchResultPanel.setLifecycleOwner(lifecycleOwner);
  }

  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
}
