package app.playback.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.renlano.playback.R;
import com.renlano.playback.audio.PlayWaveRecyclerView;

/**
 * View binding of activity_playback: the record name, the tab strip and its pager above the button panel and the controls.
 */
public final class ActivityPlaybackBinding implements ViewBinding {
   private final LinearLayout rootView;
   public final COUIToolbar toolbar;
   public final TextView playNameText;
   public final PlayWaveRecyclerView waveRecyclerView;
   public final RecyclerView markListView;
   public final TextView markButton;
   public final PlayAreaBinding buttonPanel;
   public final PlaybackControlsBinding controlsBinding;
   public final TabLayout tabLayout;
   public final ViewPager2 viewPager;

   private ActivityPlaybackBinding(LinearLayout rootView, COUIToolbar toolbar, TextView playNameText, PlayWaveRecyclerView waveRecyclerView, RecyclerView markListView, TextView markButton, PlayAreaBinding buttonPanel, PlaybackControlsBinding controlsBinding) {
      this.rootView = rootView;
      this.waveRecyclerView = waveRecyclerView;
      this.markListView = markListView;
      this.markButton = markButton;
      this.toolbar = toolbar;
      this.playNameText = playNameText;
      this.buttonPanel = buttonPanel;
      this.controlsBinding = controlsBinding;
      this.tabLayout = rootView.findViewById(R.id.tab_layout);
      this.viewPager = rootView.findViewById(R.id.viewpager);
   }

   @Override
   public LinearLayout getRoot() {
      return rootView;
   }

   public static ActivityPlaybackBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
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
      PlayWaveRecyclerView waveRecyclerView = ViewBindings.findChildViewById(rootView, R.id.wave_recyclerview);
      RecyclerView markListView = ViewBindings.findChildViewById(rootView, R.id.mark_list_view);
      TextView markButton = ViewBindings.findChildViewById(rootView, R.id.tv_mark);
      if (toolbar != null && playNameText != null && waveRecyclerView != null && markListView != null && markButton != null) {
         id = R.id.buttonPanel;
         View buttonPanel = ViewBindings.findChildViewById(rootView, id);
         if (buttonPanel != null) {
            id = R.id.middle_control;
            View controls = ViewBindings.findChildViewById(rootView, id);
            if (controls != null) {
               return new ActivityPlaybackBinding((LinearLayout) rootView, toolbar, playNameText, waveRecyclerView, markListView, markButton, PlayAreaBinding.bind(buttonPanel), PlaybackControlsBinding.bind(controls));
            }
         }
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
