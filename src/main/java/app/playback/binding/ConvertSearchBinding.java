/*
 * Abstract data binding for the convert-search layout that exposes only its bottom area view. bind
 * wraps an existing root view in ConvertSearchBindingImpl with no binding component.
 */
package app.playback.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.renlano.playback.newconvert.search.view.ConvertSearchBottomArea;

public abstract class ConvertSearchBinding extends ViewDataBinding {
   public static final int BINDING_FLAGS = 0;
   public final ConvertSearchBottomArea bottomArea;

   public ConvertSearchBinding(Object bindingComponent, View root, ConvertSearchBottomArea bottomArea) {
      super(bindingComponent, root, 0);
      this.bottomArea = bottomArea;
   }

   public static ConvertSearchBinding bind(View root) {
      return new ConvertSearchBindingImpl(null, root);
   }
}
