/*
 * Plugs this module into data binding: collectDependencies names the mappers to merge in, while
 * the lookup methods answer from the static tables below. Neither getDataBinder overload builds a
 * binding; each only enforces the tagged-view rule and returns null.
 */
package com.renlano.imageload;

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
   * Nothing is put into this table, and SparseIntArray.get returns 0 for absent keys, so the tag
   * checks below do not fire.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.renlano.base.DataBinderMapperImpl());
    result.add(new com.renlano.modulerouter.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
    }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Unboxing follows the null test, so an unknown tag yields 0 rather than a
    // NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Only views[0] is checked; a null or empty array skips the check.
    if (views != null && views.length != 0 && INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0
        && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
    }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get yields null for absent ids; 0 gives "_all".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }

    private InnerBrLookup() {
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);

    private InnerLayoutIdLookup() {
    }
  }
}
