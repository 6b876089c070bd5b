/*
 * Abstract data binding over a layout containing a Flow helper, a ConstraintLayout container,
 * plain time and title text views and two animated text views, all set once by the constructor.
 * bind returns a ConvertBindingImpl over the given view with no binding component.
 */
package app.playback.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.renlano.common.widget.AnimateColorTextView;
import com.renlano.playback.view.RepeatAnimationTextView;

public abstract class PlaybackTimeBinding extends ViewDataBinding {
   public static final int BINDING_FLAGS = 0;
   public final Flow flowLayout;
   public final ConstraintLayout containerLayout;
   public final TextView timeView;
   public final AnimateColorTextView animatedTextView;
   public final TextView titleView;
   public final RepeatAnimationTextView repeatTextView;

   /**
    * timeView and titleView are both TextView, so swapping them in a caller's argument list would
    * still compile.
    */
   public PlaybackTimeBinding(Object bindingComponent, View root, Flow flowLayout, ConstraintLayout containerLayout, TextView timeView, AnimateColorTextView animatedTextView, TextView titleView, RepeatAnimationTextView repeatTextView) {
      super(bindingComponent, root, 0);
      this.flowLayout = flowLayout;
      this.containerLayout = containerLayout;
      this.timeView = timeView;
      this.animatedTextView = animatedTextView;
      this.titleView = titleView;
      this.repeatTextView = repeatTextView;
   }

   /**
    * Binds fragment_playback_convert (the text tab), whose only implementation is ConvertBindingImpl.
    */
   public static PlaybackTimeBinding bind(View view) {
      return new ConvertBindingImpl(null, view);
   }
}
