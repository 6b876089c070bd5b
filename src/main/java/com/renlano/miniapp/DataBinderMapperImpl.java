/*
 * Joins this module to data binding: collectDependencies lists six mappers, the library base
 * adapters plus five module mappers, for the framework to merge. Lookups read the static tables
 * below, and both getDataBinder overloads return null after checking the tagged-view rule.
 */
package com.renlano.miniapp;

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
   * Public and mutable, but empty here; get returns 0 for absent ids, which the checks treat as no
   * tag needed.
   */
  public static final SparseIntArray MINI_APP_INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // Built anew on each call, so a caller changing the list does not affect the next call.
    ArrayList<DataBinderMapper> list = new ArrayList<DataBinderMapper>(6);
    list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    list.add(new com.oplus.recorderlog.DataBinderMapperImpl());
    list.add(new com.renlano.base.DataBinderMapperImpl());
    list.add(new com.renlano.common.DataBinderMapperImpl());
    list.add(new com.renlano.modulerouter.DataBinderMapperImpl());
    list.add(new com.renlano.recorderservice.DataBinderMapperImpl());
    return list;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int id) {
    if (MINI_APP_INTERNAL_LAYOUT_ID_LOOKUP.get(id) > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
    }

  @Override
  public final int getLayoutId(String s) {
    if (s == null) {
      return 0;
    }
    // A tag absent from the map gives null, turned into 0 before unboxing could fail.
    Integer tmpVar = MiniAppLayoutIdLookup.layoutIds.get(s);
    return tmpVar == null ? 0 : tmpVar;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int id) {
    // Only the first view's tag is checked, and only when the array is non-null and non-empty.
    if (views != null && views.length != 0 && MINI_APP_INTERNAL_LAYOUT_ID_LOOKUP.get(id) > 0
        && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
    }

  @Override
  public final String convertBrIdToString(int id) {
    // Absent ids give null; id 0 gives "_all".
    String tmpVar = MiniAppBrLookup.brNames.get(id);
    return tmpVar;
  }

  public static final class MiniAppBrLookup {
    public static final SparseArray<String> brNames = new SparseArray<String>(1);

    static {
      brNames.put(0, "_all");
    }
  }

  public static final class MiniAppLayoutIdLookup {
    public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }
}
