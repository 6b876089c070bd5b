/*
 * Data binding mapper for this module: its tag table, layout-name table and binding-name table
 * start nearly empty, so lookups mostly miss. Both getDataBinder overloads return null on every
 * path after an optional tag check, and collectDependencies lists the mappers of the other
 * modules.
 */
package com.renlano.feedback;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Built with no entries; SparseIntArray.get returns 0 for absent keys, so the tag check needs an
   * entry mapping the layout to a positive value.
   */
  public static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // A value above 0 means this layout requires a tagged root view.
    int localizedLayoutId = tagRequiredIds.get(layoutId);

    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }

    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views != null && views.length != 0) {
      int localizedLayoutId = tagRequiredIds.get(layoutId);
      if (localizedLayoutId > 0) {
        // Only the first view's tag is checked; a null or empty array skips the check and also
        // returns null.
        final Object tag = views[0].getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
      }

    }

    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    // Null or unknown tags both map to 0, which callers treat as no layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIds.layoutIdByName.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public final String convertBrIdToString(int id) {
    // SparseArray.get returns null for ids not present; id 0 gives "_all".
    String tmpVal = BrNames.brNameById.get(id);
    return tmpVal;
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // Capacity 4 matches the four dependency mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.renlano.base.DataBinderMapperImpl());
    result.add(new com.renlano.common.DataBinderMapperImpl());
    result.add(new com.renlano.modulerouter.DataBinderMapperImpl());
    return result;
  }

  public static final class LayoutIds {
    public static final HashMap<String, Integer> layoutIdByName = new HashMap<String, Integer>(0);
  }

  public static final class BrNames {
    public static final SparseArray<String> brNameById = new SparseArray<String>(1);
    static {
      BrNames.brNameById.put(0, "_all");
    }
  }

}
