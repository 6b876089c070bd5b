/*
 * Lets Android data binding create the binding object for edit_record_layout. getDataBinder turns
 * the app-wide layout id into a local index, then picks the wide-screen or the default binding
 * class by the root view's tag. getLayoutId and convertBrIdToString answer reverse lookups from
 * the two inner tables. collectDependencies lists seven further mappers, so lookups this one
 * cannot answer can be tried in them.
 */
package com.renlano.editrecord;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import databinding.EditRecordBindingImpl;
import databinding.EditRecordBindingW600dpImpl;

import util.StringBuilders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_record_layout, 1);
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an unknown key, so layouts not listed here fall through to
    // return null instead of throwing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Both resource folders share one layout id, so only the tag tells the layout-w600dp
          // variant from the default one.
          if("layout-w600dp/edit_record_layout_0".equals(tag)) {
            return new EditRecordBindingW600dpImpl(component, view);
          }
          if("layout/edit_record_layout_0".equals(tag)) {
            return new EditRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException(StringBuilders.concat("The tag for edit_record_layout is invalid. Received: ", tag));
        }
      }
    }
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Both tags map to the same layout id. An unknown tag yields 0, like a null one.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public final String convertBrIdToString(int localId) {
    // SparseArray.get gives null for any id outside 0 to 2.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // No binding here takes several root views, so after the tag check this overload returns null
    // for every layout.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // The capacity matches the seven mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.renlano.base.DataBinderMapperImpl());
    result.add(new com.renlano.common.DataBinderMapperImpl());
    result.add(new com.renlano.imageload.DataBinderMapperImpl());
    result.add(new com.renlano.modulerouter.DataBinderMapperImpl());
    result.add(new com.renlano.player.DataBinderMapperImpl());
    result.add(new com.renlano.lanvatix.DataBinderMapperImpl());
    return result;
  }

  public static final class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // Index 0, "_all", is the id data binding uses to mean every variable.
      sKeys.put(0, "_all");
      sKeys.put(1, "editViewModel");
      sKeys.put(2, "recordControlOnClickListener");
    }
  }

  public static final class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout-w600dp/edit_record_layout_0", R.layout.edit_record_layout);
      sKeys.put("layout/edit_record_layout_0", R.layout.edit_record_layout);
    }
  }
}
