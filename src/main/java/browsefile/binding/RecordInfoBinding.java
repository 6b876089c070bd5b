/*
 * Holds the views of a record's info block: title, subtitle, time and size texts, a convert icon
 * and a convert loading view. The record shown is held in mRecordItem. The row binding pushes the
 * item in through setRecordItem during its own bind pass.
 */
package browsefile.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import accessibility.RecordItem;

import com.renlano.browsefile.home.view.convert.ConvertLoadingView;

public abstract class RecordInfoBinding extends ViewDataBinding {
  @NonNull
  public final ConvertLoadingView convertLoadingView;

  @NonNull
  public final ImageView convertIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView sizeText;

  /**
   * The record currently shown. It may be null when the row has no item, because the parent row
   * passes null through unchanged.
   */
  @Nullable
  public RecordItem mRecordItem;

  public RecordInfoBinding(Object _bindingComponent, View _root,
      ConvertLoadingView convertLoadingView, ImageView convertIcon, TextView titleText,
      TextView subtitleText, TextView timeText, TextView sizeText) {
    // No observed local fields; this block reports nothing back to its parent through
    // onFieldChange.
    super(_bindingComponent, _root, 0);
    this.convertLoadingView = convertLoadingView;
    this.convertIcon = convertIcon;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
    this.sizeText = sizeText;
  }

  /**
   * The parent row binding calls this with its item each time bits 0x4 or 0x8 are set there.
   */
  public abstract void setRecordItem(@Nullable RecordItem recordItem);
}
