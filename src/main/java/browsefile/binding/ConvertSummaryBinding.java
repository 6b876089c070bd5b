/*
 * Holds the views of the convert/summary row: two texts, a more icon, a divider, a constraint
 * Group for the summary views, and the constraint root. Subclasses must accept a SearchViewModel
 * through setViewModel.
 */
package browsefile.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import handler.SearchViewModel;

public abstract class ConvertSummaryBinding extends ViewDataBinding {
  @NonNull
  public final TextView convertText;

  @NonNull
  public final View dividerLine;

  @NonNull
  public final Group groupSummaryInfo;

  @NonNull
  public final ImageView convertMoreIcon;

  @NonNull
  public final ConstraintLayout convertRoot;

  @NonNull
  public final TextView summaryText;

  public ConvertSummaryBinding(Object _bindingComponent, View _root,
      TextView convertText, View dividerLine, Group groupSummaryInfo,
      ImageView convertMoreIcon, ConstraintLayout convertRoot, TextView summaryText) {
    // Zero observed local fields, so no onFieldChange callback ever carries a change for this
    // binding.
    super(_bindingComponent, _root, 0);
    this.convertText = convertText;
    this.dividerLine = dividerLine;
    this.groupSummaryInfo = groupSummaryInfo;
    this.convertMoreIcon = convertMoreIcon;
    this.convertRoot = convertRoot;
    this.summaryText = summaryText;
  }

  /**
   * Receives the view model through setVariable with variable id 2 in the implementing class.
   */
  public abstract void setViewModel(@Nullable SearchViewModel viewModel);
}
