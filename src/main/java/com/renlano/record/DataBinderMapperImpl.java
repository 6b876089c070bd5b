/*
 * Connects two layouts to their binding classes for the androidx data binding runtime. A layout
 * resource id is first turned into a small local constant through layoutIds. getDataBinder then
 * checks the root view's tag against the one tag string expected for that layout and builds the
 * matching binding. getLayoutId goes the other way, from tag to resource id, through LayoutTagMap,
 * and collectDependencies returns mappers from other packages so their layouts can be looked up as
 * well.
 */
package com.renlano.record;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.databinding.PictureItemBindingImpl;
import app.databinding.PictureSheetBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 in
   * getDataBinder means the layout is not one of these two.
   */
  private static final int LAYOUT_ACTIVITYPICTURESELECT = 1;
  private static final int LAYOUT_ITEMPOPPICTURE = 2;

  public static final SparseIntArray layoutIds;

  static {
    layoutIds = new SparseIntArray(2);
    layoutIds.put(R.layout.activity_picture_select, LAYOUT_ACTIVITYPICTURESELECT);
    layoutIds.put(R.layout.item_pop_picture, LAYOUT_ITEMPOPPICTURE);
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // Capacity 9 matches the nine mappers added below. The list keeps the order in which they are
    // added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(9);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.oplus.recorderlog.DataBinderMapperImpl());
    result.add(new com.renlano.base.DataBinderMapperImpl());
    result.add(new com.renlano.common.DataBinderMapperImpl());
    result.add(new com.renlano.common.card.DataBinderMapperImpl());
    result.add(new com.renlano.imageload.DataBinderMapperImpl());
    result.add(new com.renlano.modulerouter.DataBinderMapperImpl());
    result.add(new com.renlano.recorderservice.DataBinderMapperImpl());
    result.add(new com.renlano.lanvatix.DataBinderMapperImpl());
    return result;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: R.layout.item_pop_picture maps to 2 and reaches the second case, which with tag
    // "layout/item_pop_picture_0" yields a PictureItemBindingImpl; any layout id not in layoutIds
    // gives 0 and falls through to the null return.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPICTURESELECT: {
          if("layout/activity_picture_select_0".equals(tag)) {
            return new PictureSheetBindingImpl(bindingComponent, view);
          }
          // Layout id and tag must agree: a view tagged for item_pop_picture but passed with
          // activity_picture_select's id throws here instead of returning null.
          throw new IllegalArgumentException("The tag for activity_picture_select is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPOPPICTURE: {
          if("layout/item_pop_picture_0".equals(tag)) {
            return new PictureItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_pop_picture is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, the same value that marks an unknown layout in
    // layoutIds.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutTagMap.layoutTagToId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Only a null or empty array returns early; for a known layout the first view must carry a tag
    // or this throws, and every other path returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public final String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids it does not hold, so only id 0 yields a name, "_all".
    String tmpVal = BrIdNameMap.brIdToName.get(localId);
    return tmpVal;
  }

  public static final class BrIdNameMap {
    public static final SparseArray<String> brIdToName;

    static {
      brIdToName = new SparseArray<>(1);
      brIdToName.put(0, "_all");
    }
  }

  /**
   * Keys must equal the tag strings compared in getDataBinder, or getLayoutId and getDataBinder
   * will disagree about which tags are valid.
   */
  public static final class LayoutTagMap {
    public static final HashMap<String, Integer> layoutTagToId;

    static {
      layoutTagToId = new HashMap<>(2);

      layoutTagToId.put("layout/activity_picture_select_0", R.layout.activity_picture_select);
      layoutTagToId.put("layout/item_pop_picture_0", R.layout.item_pop_picture);
    }
  }
}
