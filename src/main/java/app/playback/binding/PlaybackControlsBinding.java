/*
 * Wraps the three playback controls: back, the animated play/pause circle and forward.
 * ActivityPlaybackBinding binds it from its middle_control view, and the page sets a click
 * listener on each button and switches the circle between play and pause. bind returns only when
 * all three views are found.
 */
package app.playback.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlano.playback.R;
import com.renlano.playback.view.PlaybackAnimatedCircleButton;

/**
 * View binding of playback_controls: play/pause between the 3-second back and forward buttons.
 */
public final class PlaybackControlsBinding implements ViewBinding {
   private final LinearLayout rootView;
   public final ImageView backwardButton;
   public final PlaybackAnimatedCircleButton playButton;
   public final ImageView forwardButton;

   private PlaybackControlsBinding(LinearLayout rootView, ImageView backwardButton, PlaybackAnimatedCircleButton playButton, ImageView forwardButton) {
      this.rootView = rootView;
      this.backwardButton = backwardButton;
      this.playButton = playButton;
      this.forwardButton = forwardButton;
   }

   @Override
   public LinearLayout getRoot() {
      return rootView;
   }

   public static PlaybackControlsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.playback_controls, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   public static PlaybackControlsBinding bind(View rootView) {
      int id = R.id.img_backward;
      ImageView backwardButton = ViewBindings.findChildViewById(rootView, id);
      if (backwardButton != null) {
         id = R.id.red_circle_icon;
         // The typed lookup is an unchecked cast, so a view of another class under red_circle_icon
         // throws ClassCastException at this assignment.
         PlaybackAnimatedCircleButton playButton = ViewBindings.findChildViewById(rootView, id);
         if (playButton != null) {
            id = R.id.img_forward;
            ImageView forwardButton = ViewBindings.findChildViewById(rootView, id);
            if (forwardButton != null) {
               return new PlaybackControlsBinding((LinearLayout) rootView, backwardButton, playButton, forwardButton);
            }
         }
      }
      // Reached when any lookup failed. id then holds that first missing view's id, which the
      // exception message names.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
