/*
 * Holds the views of the background-mask layout: the mask view, its container, the root frame, and
 * the nested binding of the search-result panel. The concrete subclass fills these fields and
 * forwards rebinds to the panel.
 */
package browsefile.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BackgroundMaskBinding extends ViewDataBinding {
  @NonNull
  public final View backgroundMask;

  @NonNull
  public final FrameLayout backgroundMaskContainer;

  @NonNull
  public final BrowseListBaseBinding searchResultPanel;

  @NonNull
  public final FrameLayout rootContainer;

  public BackgroundMaskBinding(Object _bindingComponent, View _root,
      View backgroundMask, FrameLayout backgroundMaskContainer,
      BrowseListBaseBinding searchResultPanel, FrameLayout rootContainer) {
    // The 1 is the count of observed local fields. Slot 0 is the search-result panel binding,
    // whose changes reach onFieldChange with localFieldId 0.
    super(_bindingComponent, _root, 1);
    this.backgroundMask = backgroundMask;
    this.backgroundMaskContainer = backgroundMaskContainer;
    this.searchResultPanel = searchResultPanel;
    this.rootContainer = rootContainer;
  }
}
