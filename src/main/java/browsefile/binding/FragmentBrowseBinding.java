/*
 * Holds every view of the browse fragment screen that the fragment reaches by field: app bar,
 * toolbar with title and rotating folder name, subtitle, the list with its bounce and pull-down
 * containers, the search box frame, masks and control frames. It also holds four lazily inflated
 * stubs wrapped as ViewStubProxy. Only the fields and their assignment live here; the subclass
 * locates the views and handles rebinding, including that of whichever stubs have been inflated.
 */
package browsefile.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.garberex.appcompat.rotateview.COUIRotateView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.renlano.base.refresh.BounceLayout;
import com.renlano.browsefile.home.view.SubTitleLayout;
import com.renlano.common.widget.AnimatedCircleButton;

public abstract class FragmentBrowseBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout abl;

  @NonNull
  public final BounceLayout bounceLayout;

  @NonNull
  public final COUIToolbar browseToolbar;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final FrameLayout flSearchBox;

  @NonNull
  public final COUIRotateView folderNameRotateView;

  @NonNull
  public final FrameLayout gradientBackground;

  /**
   * A ViewStubProxy exposes the stub before inflation and the inflated view and binding after it.
   * Its binding is null until then.
   */
  @NonNull
  public final ViewStubProxy mEmptyViewStub;

  @NonNull
  public final COUIRecyclerView mListView;

  /**
   * Same lazy-stub wrapper as the empty view, so callers must check isInflated or getBinding
   * before touching its contents.
   */
  @NonNull
  public final ViewStubProxy mLoadingStub;

  /**
   * Lazy stub as well. Its binding is bound only once inflated.
   */
  @NonNull
  public final ViewStubProxy mPermissionDeniedStub;

  /**
   * Lazy stub as well. Its binding is bound only once inflated.
   */
  @NonNull
  public final ViewStubProxy mViewStub;

  @NonNull
  public final LinearLayout mainTitle;

  @NonNull
  public final FrameLayout middleControl;

  @NonNull
  public final FrameLayout pullDownRefreshRoot;

  @NonNull
  public final AnimatedCircleButton redCircleIcon;

  /**
   * The root view of this layout, which carries the plain tag "BrowseFragment".
   */
  @NonNull
  public final CoordinatorLayout rootLayout;

  @NonNull
  public final SubTitleLayout subtitleLayout;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final View vDelayJumpMask;

  public FragmentBrowseBinding(Object _bindingComponent, View _root,
      AppBarLayout abl, BounceLayout bounceLayout, COUIToolbar browseToolbar,
      LinearLayout content, FrameLayout flSearchBox,
      COUIRotateView folderNameRotateView, FrameLayout gradientBackground,
      ViewStubProxy mEmptyViewStub, COUIRecyclerView mListView, ViewStubProxy mLoadingStub,
      ViewStubProxy mPermissionDeniedStub, ViewStubProxy mViewStub, LinearLayout mainTitle,
      FrameLayout middleControl, FrameLayout pullDownRefreshRoot,
      AnimatedCircleButton redCircleIcon, CoordinatorLayout rootLayout,
      SubTitleLayout subtitleLayout, TextView toolbarTitle, View vDelayJumpMask) {
    // No observed local fields: nothing in this layout reports property changes back to the
    // binding.
    super(_bindingComponent, _root, 0);
    this.abl = abl;
    this.bounceLayout = bounceLayout;
    this.browseToolbar = browseToolbar;
    this.content = content;
    this.flSearchBox = flSearchBox;
    this.folderNameRotateView = folderNameRotateView;
    this.gradientBackground = gradientBackground;
    this.mEmptyViewStub = mEmptyViewStub;
    this.mListView = mListView;
    this.mLoadingStub = mLoadingStub;
    this.mPermissionDeniedStub = mPermissionDeniedStub;
    this.mViewStub = mViewStub;
    this.mainTitle = mainTitle;
    this.middleControl = middleControl;
    this.pullDownRefreshRoot = pullDownRefreshRoot;
    this.redCircleIcon = redCircleIcon;
    this.rootLayout = rootLayout;
    this.subtitleLayout = subtitleLayout;
    this.toolbarTitle = toolbarTitle;
    this.vDelayJumpMask = vDelayJumpMask;
  }
}
