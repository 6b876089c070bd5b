/*
 * Wraps the playback page's button panel: the seek bar, the current and total time texts and the
 * settings image. ActivityPlaybackBinding calls bind on the view it finds under buttonPanel, while
 * inflate builds the panel on its own. bind checks the four views in order and either returns a
 * complete binding or throws, so every public field of a built binding is non-null.
 */
package app.playback.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.seekbar.COUISeekBar;
import com.renlano.playback.R;

/**
 * View binding of activity_playback_button_panel: the seek bar, the play times and the settings
 * button.
 */
public final class PlayAreaBinding implements ViewBinding {
   private final LinearLayout rootView;
   public final COUISeekBar seekBar;
   public final TextView currentTimeText;
   public final TextView durationText;
   public final ImageView settingsButton;

   private PlayAreaBinding(LinearLayout rootView, COUISeekBar seekBar, TextView currentTimeText, TextView durationText, ImageView settingsButton) {
      this.rootView = rootView;
      this.seekBar = seekBar;
      this.currentTimeText = currentTimeText;
      this.durationText = durationText;
      this.settingsButton = settingsButton;
   }

   @Override
   public LinearLayout getRoot() {
      return rootView;
   }

   public static PlayAreaBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The parent supplies layout params only; it gets the view only when attachToParent is true,
      // which then needs a non-null parent.
      View root = inflater.inflate(R.layout.activity_playback_button_panel, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   public static PlayAreaBinding bind(View rootView) {
      // id is set before each lookup so the exception names the first missing view.
      int id = R.id.seek_bar;
      COUISeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      // The nested checks stop at the first null. A layout missing both tv_current and img_speed
      // reports tv_current.
      if (seekBar != null) {
         id = R.id.tv_current;
         TextView currentTimeText = ViewBindings.findChildViewById(rootView, id);
         if (currentTimeText != null) {
            id = R.id.tv_duration;
            TextView durationText = ViewBindings.findChildViewById(rootView, id);
            if (durationText != null) {
               id = R.id.img_speed;
               ImageView settingsButton = ViewBindings.findChildViewById(rootView, id);
               if (settingsButton != null) {
                  return new PlayAreaBinding((LinearLayout) rootView, seekBar, currentTimeText, durationText, settingsButton);
               }
            }
         }
      }
      // getResourceName turns the numeric id into its package:type/name form for the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
