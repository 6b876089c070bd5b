/*
 * Concrete LanvaTix binding. It maps the inflated tree into a 14-slot array, passes the typed
 * views to the base class, binds the optional mark include and schedules a first rebind. There are
 * no variables or observable fields, so a rebind only clears the pending flag and runs the binding
 * of the stub's inflated layout, if one exists.
 */
package app.playback.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.renlano.common.widget.OSImageView;
import com.renlano.playback.R;
import com.renlano.playback.audio.PlayWaveRecyclerView;
import com.renlano.lanvatix.wave.view.WaveViewGradientLayout;

public final class LanvaTixBindingAltImpl extends LanvaTixBinding {
   public static final SparseIntArray sViewsWithIds = new SparseIntArray();
   /**
    * Set to -1 (all bits) at construction, 1 after invalidateAll and 0 after executeBindings.
    * hasPendingBindings reports any nonzero value as pending.
    */
   public long pendingFlags;

   static {
      // Same map as LanvaTixBindingImpl. Index 0 is the root and 1 the mark include. Each index
      // must match the cast at the same position in the constructor below.
      sViewsWithIds.put(R.id.wave_gradient_view, 2);
      sViewsWithIds.put(R.id.wave_recyclerview, 3);
      sViewsWithIds.put(R.id.mark_list_view, 4);
      sViewsWithIds.put(R.id.layout_time, 5);
      sViewsWithIds.put(R.id.tv_current_time, 6);
      sViewsWithIds.put(R.id.tv_play_name, 7);
      sViewsWithIds.put(R.id.miniRecordTop, 8);
      sViewsWithIds.put(R.id.layout_empty, 9);
      sViewsWithIds.put(R.id.layout_empty_scroller, 10);
      sViewsWithIds.put(R.id.iv_mark_empty, 11);
      sViewsWithIds.put(R.id.tv_mark_empty, 12);
      sViewsWithIds.put(R.id.animStub, 13);
   }

   public LanvaTixBindingAltImpl(DataBindingComponent bindingComponent, View root) {
      // The array length 14 covers indices 0 to 13, the largest slot in the id map.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
   }

   private LanvaTixBindingAltImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, new ViewStubProxy((ViewStub)bindings[13]), (OSImageView)bindings[11], (LinearLayout)bindings[9], (ScrollView)bindings[10], (LinearLayout)bindings[5], (ConstraintLayout)bindings[0], (COUIRecyclerView)bindings[4], (Space)bindings[8], (TextView)bindings[6], (TextView)bindings[7], (WaveViewGradientLayout)bindings[2], (PlayWaveRecyclerView)bindings[3]);
      this.pendingFlags = -1L;
      TextView markEmptyText = (TextView)bindings[12];
      // Lets the proxy tie the binding it creates on inflation to this one.
      this.viewStubProxy.setContainingBinding(this);
      this.rootLayout.setTag(null);
      // The mark include is optional. When present it is bound, but the result is not stored.
      if(bindings[1] != null) {
         MarkBinding.bind((View)bindings[1]);
      }

      this.setRootTag(root);
      this.invalidateAll();
   }

   @Override
   public final void executeBindings() {
      synchronized(this) {
         this.pendingFlags = 0L;
      }
      // getBinding is null until the stub has inflated a layout with a binding, so before that
      // only the flag is cleared.
      ViewDataBinding stubBinding = this.viewStubProxy.getBinding();
      if(stubBinding != null) {
         ViewDataBinding.executeBindingsOn(stubBinding);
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
      // requestRebind schedules executeBindings rather than running it in this call.
      this.requestRebind();
   }

   @Override
   public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
   }

   @Override
   public final boolean setVariable(int variableId, Object value) {
      // Nothing is stored; true is returned for any variable id.
      return true;
   }
}
