package app.playback.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.renlano.playback.R;
import com.renlano.playback.newconvert.search.view.ConvertSearchBottomArea;
import com.renlano.playback.newconvert.view.BackgroundTextView;

import androidx.viewbinding.ViewBindings;

/**
 * Concrete binding for the convert-search layout. It maps the inflated tree into a four-slot
 * array, checks that the included content layout holds every required child, hands the bottom area
 * to the base class and schedules a first rebind. With no variables or observable fields,
 * executeBindings only clears the pending flag.
 */
public final class ConvertSearchBindingImpl extends ConvertSearchBinding {
   /**
    * Maps view ids to slots 2 and 3. Slots 0 and 1 are not listed; the constructor casts slot 0 to
    * the ConstraintLayout root and treats slot 1 as the included content view.
    */
   public static final SparseIntArray sViewsWithIds;
   /**
    * Set to -1 (all bits) at construction, 1 after invalidateAll and 0 after executeBindings. Any
    * nonzero value counts as pending.
    */
   public long pendingFlags;

   static {
      SparseIntArray viewsWithIds = new SparseIntArray();
      sViewsWithIds = viewsWithIds;
      viewsWithIds.put(R.id.rv_convert_content, 1);
      sViewsWithIds.put(R.id.background_mask, 2);
      sViewsWithIds.put(R.id.ll_bottom_area, 3);
   }

   public ConvertSearchBindingImpl(DataBindingComponent bindingComponent, View root) {
      // checkContentView is static because it runs inside the this(...) argument list, before the
      // object exists. The array length 4 covers slots 0 to 3.
      this(bindingComponent, root, checkContentView(ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds)));
   }

   private ConvertSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, (ConvertSearchBottomArea)bindings[3]);
      this.pendingFlags = -1L;
      View backgroundMask = (View)bindings[2];
      ((ConstraintLayout)bindings[0]).setTag(null);
      this.setRootTag(root);
      this.invalidateAll();
   }

   // Verifies that the included content layout has all of its required child views
   private static Object[] checkContentView(Object[] bindings) {
      if(bindings[1] != null) {
         View contentView = (View)bindings[1];
         // Each step assigns id before its lookup, so when the chain falls through, id names the
         // first missing view. For example, if back_btn is found but converrt_content_layout is
         // absent, the exception names converrt_content_layout. A found view of the wrong type
         // fails its cast instead.
         int id = R.id.back_btn;
         if((TextView)ViewBindings.findChildViewById(contentView, id) != null) {
            id = R.id.converrt_content_layout;
            if((ConstraintLayout)ViewBindings.findChildViewById(contentView, id) != null) {
               id = R.id.convert_content;
               if((COUIRecyclerView)ViewBindings.findChildViewById(contentView, id) != null) {
                  id = R.id.divider_line;
                  if(ViewBindings.findChildViewById(contentView, id) != null) {
                     id = R.id.measureTextView;
                     if((BackgroundTextView)ViewBindings.findChildViewById(contentView, id) != null) {
                        id = R.id.view_space;
                        if(ViewBindings.findChildViewById(contentView, id) != null) {
                           CoordinatorLayout contentRoot = (CoordinatorLayout)contentView;
                           return bindings;
                        }
                     }
                  }
               }
            }
         }

         String resourceName = contentView.getResources().getResourceName(id);
         throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
      }

      // An absent include skips every check.
      return bindings;
   }

   @Override
   public final void executeBindings() {
      synchronized(this) {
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
      return false;
   }

   @Override
   public final boolean setVariable(int variableId, Object value) {
      return true;
   }
}
