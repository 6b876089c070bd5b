/*
 * Holds a play button image and its relative-layout container. Subclasses must accept a RecordItem
 * through setPlayItem.
 */
package browsefile.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import accessibility.RecordItem;

public abstract class PlayButtonBinding extends ViewDataBinding {
  @NonNull
  public final ImageView playButton;

  @NonNull
  public final RelativeLayout playButtonContainer;

  public PlayButtonBinding(Object _bindingComponent, View _root,
      ImageView playButton, RelativeLayout playButtonContainer) {
    // Zero observed local fields, so no property change from a child is ever routed here.
    super(_bindingComponent, _root, 0);
    this.playButton = playButton;
    this.playButtonContainer = playButtonContainer;
  }

  public abstract void setPlayItem(@Nullable RecordItem recordItem);
}
