/*
 * Abstract data binding for the playback screen layout. It holds the containers, toolbar, tab
 * layout and view pager, plus two nested bindings for the button panel and the loading view.
 * PlaybackActivityBindingImpl fills every field once in its constructor.
 */
package app.playback.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.tabs.TabLayout;
import com.renlano.common.databinding.LoadingAnimationViewBinding;

public abstract class PlaybackActivityBinding extends ViewDataBinding {
   public static final int BINDING_FLAGS = 0;
   public final RelativeLayout contentLayout;
   /**
    * Built directly from the panel's child views, not through data binding's inflation.
    */
   public final PlaybackControlsBinding controlsBinding;
   public final LoadingAnimationViewBinding loadingBinding;
   public final ConstraintLayout containerLayout;
   public final TabLayout tabLayout;
   public final COUIToolbar toolbar;
   public final ViewPager2 viewPager;

   /**
    * The impl passes null for controlsBinding and loadingBinding when the inflated tree has no
    * button panel or no loading view.
    */
   public PlaybackActivityBinding(Object bindingComponent, View root, RelativeLayout contentLayout, PlaybackControlsBinding controlsBinding, LoadingAnimationViewBinding loadingBinding, ConstraintLayout containerLayout, TabLayout tabLayout, COUIToolbar toolbar, ViewPager2 viewPager) {
      super(bindingComponent, root, 0);
      this.contentLayout = contentLayout;
      this.controlsBinding = controlsBinding;
      this.loadingBinding = loadingBinding;
      this.containerLayout = containerLayout;
      this.tabLayout = tabLayout;
      this.toolbar = toolbar;
      this.viewPager = viewPager;
   }
}
