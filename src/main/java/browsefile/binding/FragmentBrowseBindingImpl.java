/*
 * Builds the browse fragment binding by mapping twenty-four id'd views plus the root into a
 * twenty-five-slot array. Each slot is cast into a base class field, and the four ViewStub slots
 * are wrapped in ViewStubProxy. The dirty-flag cycle carries no local values. On each
 * executeBindings it clears the flags and then runs pending bindings of whichever stubs have
 * already been inflated, so inflated stub content stays in step with this binding. setVariable
 * accepts variable id 4 and nothing else.
 */
package browsefile.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import app.browse.BrowseViewModel;

import com.renlano.browsefile.R;

public final class FragmentBrowseBindingImpl extends FragmentBrowseBinding  {

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    // Slot numbers must match the casts in the private constructor. For example, fl_search_box is
    // slot 24 and becomes flSearchBox, and toolbar_subtitle is slot 15 and becomes subtitleLayout.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.mFootView, 1);
    sViewsWithIds.put(R.id.bounce_layout, 2);
    sViewsWithIds.put(R.id.mListView, 3);
    sViewsWithIds.put(R.id.pull_down_refresh_root, 4);
    sViewsWithIds.put(R.id.mEmptyViewStub, 5);
    sViewsWithIds.put(R.id.mLoadingStub, 6);
    sViewsWithIds.put(R.id.mPermissionDeniedStub, 7);
    sViewsWithIds.put(R.id.mViewStub, 8);
    sViewsWithIds.put(R.id.abl, 9);
    sViewsWithIds.put(R.id.browse_toolbar, 10);
    sViewsWithIds.put(R.id.content, 11);
    sViewsWithIds.put(R.id.main_title, 12);
    sViewsWithIds.put(R.id.toolbar_title, 13);
    sViewsWithIds.put(R.id.folder_name_rotate_view, 14);
    sViewsWithIds.put(R.id.toolbar_subtitle, 15);
    sViewsWithIds.put(R.id.subtitle_desc, 16);
    sViewsWithIds.put(R.id.subtitle_event, 17);
    sViewsWithIds.put(R.id.divider_line, 18);
    sViewsWithIds.put(R.id.v_delay_jump_mask, 19);
    sViewsWithIds.put(R.id.gradientBackground, 20);
    sViewsWithIds.put(R.id.middle_control, 21);
    sViewsWithIds.put(R.id.red_circle_icon, 22);
    sViewsWithIds.put(R.id.divider_line_record_panel, 23);
    sViewsWithIds.put(R.id.fl_search_box, 24);
  }

  public FragmentBrowseBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // There are 25 slots because the highest slot is 24 and slot 0 is the root CoordinatorLayout.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 25, null, sViewsWithIds));
  }
  private FragmentBrowseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
        , (com.google.android.material.appbar.AppBarLayout) bindings[9]
        , (com.renlano.base.refresh.BounceLayout) bindings[2]
        , (com.garberex.appcompat.toolbar.COUIToolbar) bindings[10]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.FrameLayout) bindings[24]
        , (com.garberex.appcompat.rotateview.COUIRotateView) bindings[14]
        , (android.widget.FrameLayout) bindings[20]
        , new ViewStubProxy((ViewStub) bindings[5])
        , (androidx.recyclerview.widget.COUIRecyclerView) bindings[3]
        , new ViewStubProxy((ViewStub) bindings[6])
        , new ViewStubProxy((ViewStub) bindings[7])
        , new ViewStubProxy((ViewStub) bindings[8])
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.FrameLayout) bindings[21]
        , (android.widget.FrameLayout) bindings[4]
        , (com.renlano.common.widget.AnimatedCircleButton) bindings[22]
        , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
        , (com.renlano.browsefile.home.view.SubTitleLayout) bindings[15]
        , (android.widget.TextView) bindings[13]
        , (android.view.View) bindings[19]
        );
    // Linking each proxy to this binding lets a stub inflated later create its binding with this
    // binding's component and lifecycle.
    this.mEmptyViewStub.setContainingBinding(this);
    this.mLoadingStub.setContainingBinding(this);
    this.mPermissionDeniedStub.setContainingBinding(this);
    this.mViewStub.setContainingBinding(this);
    // The root (slot 0) gets a plain string tag. setRootTag afterwards attaches this binding to
    // the same view.
    this.rootLayout.setTag("BrowseFragment");

    setRootTag(root);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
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
    if (4 == variableId) {
        // the view model is accepted but nothing in this layout binds to it
        BrowseViewModel browseViewModel = (BrowseViewModel) variable;
    }
    else {
        variableSet = false;
    }
    return variableSet;
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public final void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
    // Null means the stub is not inflated yet, so there is nothing to bind. Each of the four stubs
    // is checked on its own.
    ViewDataBinding emptyBinding = mEmptyViewStub.getBinding();
    if (emptyBinding != null) {
        executeBindingsOn(emptyBinding);
    }
    ViewDataBinding loadingBinding = mLoadingStub.getBinding();
    if (loadingBinding != null) {
        executeBindingsOn(loadingBinding);
    }
    ViewDataBinding permissionDeniedBinding = mPermissionDeniedStub.getBinding();
    if (permissionDeniedBinding != null) {
        executeBindingsOn(permissionDeniedBinding);
    }
    ViewDataBinding viewStubBinding = mViewStub.getBinding();
    if (viewStubBinding != null) {
        executeBindingsOn(viewStubBinding);
    }
  }

  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
}
