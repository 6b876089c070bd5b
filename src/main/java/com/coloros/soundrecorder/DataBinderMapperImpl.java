/*
 * Data-binding mapper for this module, built on androidx DataBinderMapper. collectDependencies
 * hands back one mapper per other module, 23 in all, and these mappers can resolve bindings this
 * class does not. Both tables here that key layouts are empty. So both getDataBinder overloads
 * return null and getLayoutId returns 0 for any tag. Only convertBrIdToString resolves anything:
 * it turns an id into its name through InnerBrLookup, which mirrors the constants in BR.
 */
package com.coloros.soundrecorder;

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
   * Created with no entries, so each get falls back to SparseIntArray's default of 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 23 equals the number of mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(23);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.oplus.recorder.questionnaire.DataBinderMapperImpl());
    result.add(new com.oplus.recorderlog.DataBinderMapperImpl());
    result.add(new com.oplus.recorderlogx.DataBinderMapperImpl());
    result.add(new com.milelia.cloudkit.DataBinderMapperImpl());
    result.add(new com.milelia.move.DataBinderMapperImpl());
    result.add(new com.renlano.base.DataBinderMapperImpl());
    result.add(new com.renlano.browsefile.DataBinderMapperImpl());
    result.add(new com.renlano.common.DataBinderMapperImpl());
    result.add(new com.renlano.common.card.DataBinderMapperImpl());
    result.add(new com.renlano.editrecord.DataBinderMapperImpl());
    result.add(new com.renlano.imageload.DataBinderMapperImpl());
    result.add(new com.renlano.miniapp.DataBinderMapperImpl());
    result.add(new com.renlano.modulerouter.DataBinderMapperImpl());
    result.add(new com.renlano.notification.DataBinderMapperImpl());
    result.add(new com.renlano.playback.DataBinderMapperImpl());
    result.add(new com.renlano.player.DataBinderMapperImpl());
    result.add(new com.renlano.privacypolicy.DataBinderMapperImpl());
    result.add(new com.renlano.record.DataBinderMapperImpl());
    result.add(new com.renlano.sellmode.DataBinderMapperImpl());
    result.add(new com.renlano.setting.DataBinderMapperImpl());
    result.add(new com.renlano.lanvatix.DataBinderMapperImpl());
    result.add(new com.stfalcon.imageviewer.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A result of 0 means this module does not own the layout, and the method skips to return
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Once a layout is known here, its root view must carry a tag, or the call fails at once
      // with an exception.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // 0 is the not-found result, both for a null tag and for any tag missing from
    // InnerLayoutIdLookup.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check matters because unboxing a null Integer to int would throw a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view,
      int layoutId) {
    // A null or empty array returns before view[0] is read, which would otherwise throw.
    if(view == null || view.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag =view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for any id outside 0 to 4; for example, 5 yields null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * The keys and names here must match the values in BR, so a new BR constant needs a matching
   * entry.
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys;

    private InnerBrLookup() {}

    static {
      // The capacity of 5 equals the five entries put below.
      sKeys = new SparseArray<String>(5);
      sKeys.put(0, "_all");
      sKeys.put(1, "editViewModel");
      sKeys.put(2, "itemRecord");
      sKeys.put(3, "recordControlOnClickListener");
      sKeys.put(4, "viewModel");
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys;

    private InnerLayoutIdLookup() {}

    static {
      // Left empty, so getLayoutId finds no tag.
      sKeys = new HashMap<String, Integer>(0);
    }
  }
}
