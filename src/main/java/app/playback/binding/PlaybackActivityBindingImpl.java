/*
 * Concrete binding for the playback screen. It maps the inflated tree into a nine-slot array,
 * builds the nested button-panel and loading bindings from their slots, passes everything to the
 * base class and schedules a first rebind. The button panel is checked child by child, and a
 * missing required child aborts construction with a NullPointerException. There are no variables
 * or observable fields, so a rebind only clears the pending flag.
 */
package app.playback.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.renlano.common.databinding.LoadingAnimationViewBinding;
import com.renlano.playback.R;
import com.renlano.playback.view.PlaybackAnimatedCircleButton;

import viewutil.ViewBindingUtils;

public final class PlaybackActivityBindingImpl extends PlaybackActivityBinding {
   /**
    * Id map for slots 2 to 8. Slot 0 (the ConstraintLayout root) and slot 1 (the RelativeLayout
    * content) are not listed here.
    */
   public static final SparseIntArray sViewsWithIds = new SparseIntArray();
   /**
    * Starts at -1, is set to 1 by invalidateAll and is cleared to 0 by executeBindings. Any
    * nonzero value means pending.
    */
   public long pendingFlags;

   static {
      sViewsWithIds.put(R.id.color_load_view, 2);
      sViewsWithIds.put(R.id.buttonPanel, 3);
      sViewsWithIds.put(R.id.viewpager, 4);
      sViewsWithIds.put(R.id.fl_convert_search_container, 5);
      sViewsWithIds.put(R.id.appbar_layout, 6);
      sViewsWithIds.put(R.id.toolbar, 7);
      sViewsWithIds.put(R.id.tab_layout, 8);
   }

   public PlaybackActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
      // Nine slots cover indices 0 to 8.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
   }

   private PlaybackActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Arguments to super cannot use this, so the nested bindings are built by static code here.
      // bindControls handles slot 3, and LoadingAnimationViewBinding.bind runs on slot 2 only when
      // that view exists; otherwise the argument is null.
      super(bindingComponent, root, (RelativeLayout)bindings[1], bindControls(bindings), bindings[2] != null ? LoadingAnimationViewBinding.bind((View)bindings[2]) : null, (ConstraintLayout)bindings[0], (TabLayout)bindings[8], (COUIToolbar)bindings[7], (ViewPager2)bindings[4]);
      this.pendingFlags = -1L;
      AppBarLayout appBarLayout = (AppBarLayout)bindings[6];
      FrameLayout searchContainer = (FrameLayout)bindings[5];
      // Clears the tags that the mapping step used to find these two views.
      this.contentLayout.setTag(null);
      this.containerLayout.setTag(null);
      // Stores this binding on the root view so it can be looked up from that view later.
      this.setRootTag(root);
      this.invalidateAll();
   }

   // Binds the included button panel, failing if one of its required child views is missing
   private static PlaybackControlsBinding bindControls(Object[] bindings) {
      if(bindings[3] != null) {
         View controlsView = (View)bindings[3];
         // Each step sets id before its lookup, so after a miss, id still names the missing view.
         // For example, if img_backward, img_forward and img_speed are found but img_trim is not,
         // the exception names img_trim. All ten children must be present, and the panel root must
         // be a ConstraintLayout.
         int id = R.id.img_backward;
         ImageView backwardView = (ImageView)ViewBindingUtils.findChildViewById(controlsView, id);
         if(backwardView != null) {
            id = R.id.img_forward;
            ImageView forwardView = (ImageView)ViewBindingUtils.findChildViewById(controlsView, id);
            if(forwardView != null) {
               id = R.id.img_speed;
               ImageView speedView = (ImageView)ViewBindingUtils.findChildViewById(controlsView, id);
               if(speedView != null) {
                  id = R.id.img_trim;
                  ImageView trimView = (ImageView)ViewBindingUtils.findChildViewById(controlsView, id);
                  if(trimView != null) {
                     id = R.id.ll_seekbar_container;
                     LinearLayout seekbarContainer = (LinearLayout)ViewBindingUtils.findChildViewById(controlsView, id);
                     if(seekbarContainer != null) {
                        id = R.id.middle_control;
                        RelativeLayout middleControl = (RelativeLayout)ViewBindingUtils.findChildViewById(controlsView, id);
                        if(middleControl != null) {
                           id = R.id.red_circle_icon;
                           PlaybackAnimatedCircleButton circleButton = (PlaybackAnimatedCircleButton)ViewBindingUtils.findChildViewById(controlsView, id);
                           if(circleButton != null) {
                              id = R.id.tool_center_guide_line;
                              Guideline centerGuideline = (Guideline)ViewBindingUtils.findChildViewById(controlsView, id);
                              if(centerGuideline != null) {
                                 id = R.id.tv_current;
                                 TextView currentView = (TextView)ViewBindingUtils.findChildViewById(controlsView, id);
                                 if(currentView != null) {
                                    id = R.id.tv_duration;
                                    TextView durationView = (TextView)ViewBindingUtils.findChildViewById(controlsView, id);
                                    if(durationView != null) {
                                       // Argument order must match the PlaybackControlsBinding
                                       // constructor. The four ImageViews and the two TextViews
                                       // share types, so a swap among them would still compile.
                                       return new PlaybackControlsBinding((ConstraintLayout)controlsView, backwardView, forwardView, speedView, trimView, seekbarContainer, middleControl, circleButton, centerGuideline, currentView, durationView);
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }

         String resourceName = controlsView.getResources().getResourceName(id);
         throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
      }

      // A layout without the panel yields a null controlsBinding rather than an error.
      return null;
   }

   @Override
   public final void executeBindings() {
      synchronized(this) {
         // No variables are bound, so clearing the flag is the whole rebind.
         this.pendingFlags = 0L;
      }
   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized(this) {
         if(this.pendingFlags != 0L) {
            return true;
         }
         return false;
      }
   }

   @Override
   public final void invalidateAll() {
      synchronized(this) {
         this.pendingFlags = 1L;
      }
      this.requestRebind();
   }

   @Override
   public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // No observable fields are registered, so no field change ever requests a rebind.
      return false;
   }

   @Override
   public final boolean setVariable(int variableId, Object value) {
      // Accepts any variable id without storing it.
      return true;
   }
}
