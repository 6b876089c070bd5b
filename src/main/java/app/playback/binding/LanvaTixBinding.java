/*
 * Abstract data binding for the LanvaTix layout. It holds the wave views, the mark list, the time
 * and name text, the empty-state views and an animation ViewStub wrapped in a ViewStubProxy. The
 * fields are final and set once by the constructor. LanvaTixBindingImpl and LanvaTixBindingAltImpl
 * fill them from their mapped binding arrays, and bind always builds a LanvaTixBindingImpl.
 */
package app.playback.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.renlano.common.widget.OSImageView;
import com.renlano.playback.audio.PlayWaveRecyclerView;
import com.renlano.lanvatix.wave.view.WaveViewGradientLayout;

public abstract class LanvaTixBinding extends ViewDataBinding {
   public static final int BINDING_FLAGS = 0;
   public final OSImageView markEmptyIcon;
   public final LinearLayout emptyLayout;
   public final ScrollView emptyScroller;
   public final LinearLayout timeLayout;
   public final TextView currentTimeView;
   /**
    * Wraps the ViewStub so that the layout it inflates later, and that layout's binding, can be
    * reached through this binding.
    */
   public final ViewStubProxy viewStubProxy;
   public final ConstraintLayout rootLayout;
   public final COUIRecyclerView markListView;
   public final Space miniRecordSpace;
   public final WaveViewGradientLayout waveGradientView;
   public final PlayWaveRecyclerView waveRecyclerView;
   public final TextView playNameView;

   /**
    * Subclasses pass these views by position from their binding arrays, so any change to the
    * parameter order must be mirrored in each super call. Two TextViews and two LinearLayouts
    * share types, so a swap between them would still compile.
    */
   public LanvaTixBinding(Object bindingComponent, View root, ViewStubProxy viewStubProxy, OSImageView markEmptyIcon, LinearLayout emptyLayout, ScrollView emptyScroller, LinearLayout timeLayout, ConstraintLayout rootLayout, COUIRecyclerView markListView, Space miniRecordSpace, TextView currentTimeView, TextView playNameView, WaveViewGradientLayout waveGradientView, PlayWaveRecyclerView waveRecyclerView) {
      super(bindingComponent, root, 0);
      this.viewStubProxy = viewStubProxy;
      this.markEmptyIcon = markEmptyIcon;
      this.emptyLayout = emptyLayout;
      this.emptyScroller = emptyScroller;
      this.timeLayout = timeLayout;
      this.rootLayout = rootLayout;
      this.markListView = markListView;
      this.miniRecordSpace = miniRecordSpace;
      this.currentTimeView = currentTimeView;
      this.playNameView = playNameView;
      this.waveGradientView = waveGradientView;
      this.waveRecyclerView = waveRecyclerView;
   }

   /**
    * Binds the audio tab's inflated fragment_playback_audio.
    */
   public static LanvaTixBinding bind(View view) {
      return new LanvaTixBindingImpl(null, view);
   }
}
