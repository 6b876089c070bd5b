/*
 * Turns an inflated activity_playback view tree into typed fields for the playback page. inflate
 * builds the tree unattached and passes it to bind. bind looks up the required views and builds
 * the nested PlayAreaBinding and PlaybackControlsBinding from the buttonPanel and middle_control
 * views. It then hands everything to the private constructor, or throws a NullPointerException
 * naming the first missing id.
 */
package app.playback.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.renlano.playback.R;

/**
 * View binding of activity_playback: the record name, the tab strip and its pager (the audio tab shows the wave and
 * marks) above the button panel, the controls and the mark button the audio tab's mark bar forwards to.
 */
public final class ActivityPlaybackBinding implements ViewBinding {
   private final LinearLayout rootView;
   public final COUIToolbar toolbar;
   public final TextView playNameText;
   public final TextView markButton;
   public final PlayAreaBinding buttonPanel;
   public final PlaybackControlsBinding controlsBinding;
   public final TabLayout tabLayout;
   public final ViewPager2 viewPager;

   private ActivityPlaybackBinding(LinearLayout rootView, COUIToolbar toolbar, TextView playNameText, TextView markButton, PlayAreaBinding buttonPanel, PlaybackControlsBinding controlsBinding) {
      this.rootView = rootView;
      this.markButton = markButton;
      this.toolbar = toolbar;
      this.playNameText = playNameText;
      this.buttonPanel = buttonPanel;
      this.controlsBinding = controlsBinding;
      // The tab strip and pager are looked up here without a check, so these fields are null when
      // the layout has no such id, unlike the views bind requires.
      this.tabLayout = rootView.findViewById(R.id.tab_layout);
      this.viewPager = rootView.findViewById(R.id.viewpager);
   }

   @Override
   public LinearLayout getRoot() {
      return rootView;
   }

   public static ActivityPlaybackBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated with the parent only for its layout params; when attachToParent is true the
      // parent is added to and so must not be null.
      View root = inflater.inflate(R.layout.activity_playback, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   public static ActivityPlaybackBinding bind(View rootView) {
      int id = R.id.toolbar;
      COUIToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      id = R.id.tv_play_name;
      TextView playNameText = ViewBindings.findChildViewById(rootView, id);
      TextView markButton = ViewBindings.findChildViewById(rootView, R.id.layout_mark_activity);
      // Picks the id to report if one of the first three lookups failed: toolbar first, then the
      // mark button, else the name text. For example, a found toolbar with a missing mark button
      // reports layout_mark_activity.
      id = toolbar == null ? R.id.toolbar : markButton == null ? R.id.layout_mark_activity : R.id.tv_play_name;
      if (toolbar != null && playNameText != null && markButton != null) {
         id = R.id.buttonPanel;
         View buttonPanel = ViewBindings.findChildViewById(rootView, id);
         if (buttonPanel != null) {
            id = R.id.middle_control;
            View controls = ViewBindings.findChildViewById(rootView, id);
            if (controls != null) {
               // The cast requires the root to be a LinearLayout; any other root type throws
               // ClassCastException here.
               return new ActivityPlaybackBinding((LinearLayout) rootView, toolbar, playNameText, markButton, PlayAreaBinding.bind(buttonPanel), PlaybackControlsBinding.bind(controls));
            }
         }
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
