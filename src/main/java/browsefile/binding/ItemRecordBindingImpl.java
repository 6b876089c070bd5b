/*
 * Builds one record row binding: the root and checkbox from the layout, two included layouts
 * (record info and summary/play) as child bindings, and a click handler on the checkbox. Dirty
 * bits drive rebinding: 0x1 record info changed, 0x2 summary/play changed, 0x4 record item
 * replaced, 0x8 full invalidation. setRecordItem stores the item and sets 0x4. executeBindings
 * then pushes the item's name into the checkbox content description and passes the item to both
 * child bindings before binding them. A checkbox click toggles the bound item's selection.
 */
package browsefile.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import accessibility.RecordItem;

import com.renlano.browsefile.R;

import listener.ItemClickHandler;

public final class ItemRecordBindingImpl extends ItemRecordBinding implements ItemClickHandler.ItemClickListener {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    // Seven slots. The root (index 0) includes item_record_info into slot 2 and
    // item_summary_and_play into slot 3.
    sIncludes = new ViewDataBinding.IncludedLayouts(7);
    sIncludes.setIncludes(0, 
      new String[] {"item_record_info", "item_summary_and_play"},
      new int[] {2, 3},
      new int[] {R.layout.item_record_info, R.layout.item_summary_and_play});
    // Id'd views take slots 4 to 6. Only slot 6 becomes a field (playInfoLayout); the private
    // constructor reads the others by no field.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.space_checkbox_start, 4);
    sViewsWithIds.put(R.id.barrier_right_buttons, 5);
    sViewsWithIds.put(R.id.item_play_info, 6);
  }
  /**
   * Routes checkbox clicks to onItemClick on this binding.
   */
  @NonNull
  public final ItemClickHandler checkBoxClickHandler;

  public ItemRecordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ItemRecordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
        , (com.garberex.appcompat.checkbox.COUICheckBox) bindings[1]
        , (com.renlano.browsefile.home.view.CheckboxLayout) bindings[0]
        , (RecordInfoBinding) bindings[2]
        , (com.renlano.browsefile.home.view.ItemBrowsePlayInfoLayout) bindings[6]
        , (PlayAreaBaseBinding) bindings[3]
        );
    this.checkBox.setTag(null);
    this.checkboxLayout.setTag(null);
    setContainedBinding(this.recordInfo);
    setContainedBinding(this.summaryAndPlay);
    setRootTag(root);
    // Created before invalidateAll so the first bind, which sees bit 0x8, has a listener to
    // attach.
    checkBoxClickHandler = new ItemClickHandler(this);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        // A full invalidation sets only 0x8. Because 0x8 is inside the 0xc mask, it still reruns
        // the item-dependent updates.
        mDirtyFlags = 0x8L;
    }
    recordInfo.invalidateAll();
    summaryAndPlay.invalidateAll();
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in either child keeps this row pending, so a row is not reported as bound while
    // a nested layout still lags.
    if (recordInfo.hasPendingBindings()) {
        return true;
    }
    if (summaryAndPlay.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  @SuppressWarnings("unchecked")
  public final boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (2 == variableId) {
        setRecordItem((RecordItem) variable);
    }
    else {
        variableSet = false;
    }
    return variableSet;
  }

  @Override
  public final void setRecordItem(@Nullable RecordItem RecordItem) {
    this.mRecordItem = RecordItem;
    synchronized(this) {
        // Bit 0x4 alone reruns the item-dependent updates but not the click listener. For example,
        // flags 0x4 give 0x4 & 0xc = 0x4, which is nonzero, while 0x4 & 0x8 = 0, so the listener
        // is not set again.
        mDirtyFlags |= 0x4L;
    }
    // Id 2 matches the variable id that setVariable routes here.
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            return onChangeRecordInfo((RecordInfoBinding) object, fieldId);
        case 1 :
            return onChangeSummaryAndPlay((PlayAreaBaseBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeRecordInfo(RecordInfoBinding RecordInfo, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                // Records that the included info binding changed as a whole, so this row reports
                // pending work.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
  private boolean onChangeSummaryAndPlay(PlayAreaBaseBinding SummaryAndPlay, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                // Records that the included summary/play binding changed as a whole.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Flags are copied and cleared under the lock, so changes that arrive during the bind set
        // fresh bits for the next pass instead of being lost.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    RecordItem recordItem = mRecordItem;
    java.lang.String itemName = null;

    // With no record bound, itemName stays null and the checkbox gets a null content description.
    if ((dirtyFlags & 0xcL) != 0) {
                if (recordItem != null) {
                    itemName = recordItem.getItemName();
                    // the content description falls back to an empty name
                    if (itemName == null) {
                        itemName = "";
                    }
                }
    }
    if ((dirtyFlags & 0xcL) != 0) {
        // API level 4 is where View.setContentDescription appeared.
        if (getBuildSdkInt() >= 4) {
            this.checkBox.setContentDescription(itemName);
        }
            // The child bindings receive the item even when it is null, so a row reused for no
            // item clears its nested views too.
            this.recordInfo.setRecordItem(recordItem);
            this.summaryAndPlay.setRecordInfo(recordItem);
    }
    if ((dirtyFlags & 0x8L) != 0) {
            this.checkBox.setOnClickListener(checkBoxClickHandler);
    }

    // Children are bound after receiving the new item, so they bind the current value in this same
    // pass.
    executeBindingsOn(recordInfo);
    executeBindingsOn(summaryAndPlay);
  }

  @Override
  public final void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // Both children get the same owner so their observers share this row's lifecycle.
    super.setLifecycleOwner(lifecycleOwner);
    recordInfo.setLifecycleOwner(lifecycleOwner);
    summaryAndPlay.setLifecycleOwner(lifecycleOwner);
  }

  /**
   * The checkbox toggles the row's selection, as a tap on the row does in edit mode.
   */
  @Override
  public final void onItemClick(View view) {
    // With no record bound the click does nothing.
    RecordItem recordItem = mRecordItem;
    if (recordItem != null) {
      recordItem.toggleSelection();
    }
  }

  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
}
