/*
 * Holds an image view and a scroll view as a pair. The constructor takes the concrete types, but
 * the fields expose them only as View.
 */
package app.playback.binding;

import android.view.View;
import android.widget.ScrollView;

import com.renlano.common.widget.OSImageView;

public final class ImageScrollViews {
   public final View imageView;
   public final View scrollView;

   public ImageScrollViews(OSImageView imageView, ScrollView scrollView) {
      this.imageView = imageView;
      this.scrollView = scrollView;
   }
}
