/*
 * Holds the views of one record row: a checkbox and its layout, a play-info layout, and two nested
 * bindings, one for the record's info and one for summary and playback. A RecordItem is held in
 * mRecordItem. Subclasses set it through setRecordItem and push it into the nested bindings.
 */
package browsefile.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import accessibility.RecordItem;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.renlano.browsefile.home.view.CheckboxLayout;
import com.renlano.browsefile.home.view.ItemBrowsePlayInfoLayout;

public abstract class ItemRecordBinding extends ViewDataBinding {
  @NonNull
  public final COUICheckBox checkBox;

  @NonNull
  public final CheckboxLayout checkboxLayout;

  @NonNull
  public final ItemBrowsePlayInfoLayout playInfoLayout;

  @NonNull
  public final RecordInfoBinding recordInfo;

  @NonNull
  public final PlayAreaBaseBinding summaryAndPlay;

  /**
   * The row's current record. Null until setRecordItem is called, and click handling ignores the
   * tap while it is null.
   */
  @Nullable
  public RecordItem mRecordItem;

  public ItemRecordBinding(Object _bindingComponent, View _root,
      COUICheckBox checkBox, CheckboxLayout checkboxLayout, RecordInfoBinding recordInfo,
      ItemBrowsePlayInfoLayout playInfoLayout, PlayAreaBaseBinding summaryAndPlay) {
    // Two observed local fields: slot 0 is recordInfo and slot 1 is summaryAndPlay. Their changes
    // arrive through onFieldChange with those ids.
    super(_bindingComponent, _root, 2);
    this.checkBox = checkBox;
    this.checkboxLayout = checkboxLayout;
    this.recordInfo = recordInfo;
    this.playInfoLayout = playInfoLayout;
    this.summaryAndPlay = summaryAndPlay;
  }

  /**
   * Called through setVariable with variable id 2 in the implementing class.
   */
  public abstract void setRecordItem(@Nullable RecordItem recordItem);
}
