/*
 * Maps this module's layout resources to their generated data binding classes. A layout resource
 * id is first turned into a small local number through layoutIds, then the root view's tag string
 * picks the exact binding class, so a view whose tag does not match is rejected instead of bound
 * to the wrong class. getLayoutId does the reverse lookup from tag to resource id, and
 * convertBrIdToString names binding variable ids. collectDependencies lists the mappers of other
 * packages.
 */
package com.renlano.browsefile;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import browsefile.binding.BackgroundMaskBindingImpl;
import browsefile.binding.BrowseFileBinding;
import browsefile.binding.ConvertSummaryBindingImpl;
import browsefile.binding.EmptySearchBinding;
import browsefile.binding.FragmentBrowseBindingImpl;
import browsefile.binding.ItemBrowsePlayInfoBinding;
import browsefile.binding.ItemRecordBindingImpl;
import browsefile.binding.ItemRecordInfoBinding;
import browsefile.binding.PlayButtonBindingImpl;
import browsefile.binding.RecordDurationLoadingBinding;
import browsefile.binding.SummaryBinding;
import browsefile.binding.SummaryButtonAltBinding;
import browsefile.binding.SummaryButtonBinding;

import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The public lookups return null or 0 for layouts, tags or ids this mapper does not know rather
 * than throwing; they throw only when a known layout carries a missing or wrong tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats 0 as a layout this mapper does not handle.
   */
  private static final int LAYOUT_FRAGMENTBROWSEFILE = 1;

  private static final int LAYOUT_FRAGMENTSEARCH = 2;

  private static final int LAYOUT_INCLUDESEARCHRESULTTEXTINFO = 3;

  private static final int LAYOUT_ITEMBROWSE = 4;

  private static final int LAYOUT_ITEMPLAYAREA = 5;

  private static final int LAYOUT_ITEMRECORDINFO = 6;

  private static final int LAYOUT_ITEMSEARCH = 7;

  private static final int LAYOUT_ITEMSUMMARYANDPLAY = 8;

  private static final int LAYOUT_LAYOUTEMPTYSEARCH = 9;

  private static final int LAYOUT_SEARCHHEADERITEM = 10;

  private static final int LAYOUT_SEARCHLOADSTATEITEM = 11;

  private static final int LAYOUT_SEARCHRESULTPANEL = 12;

  /**
   * Keyed by resource id and valued by the local constants above; filled once in the static block
   * and read by both getDataBinder overloads.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(12);

  static {
    layoutIds.put(R.layout.fragment_browse_file, LAYOUT_FRAGMENTBROWSEFILE);
    layoutIds.put(R.layout.fragment_search, LAYOUT_FRAGMENTSEARCH);
    layoutIds.put(R.layout.include_search_result_text_info, LAYOUT_INCLUDESEARCHRESULTTEXTINFO);
    layoutIds.put(R.layout.item_browse, LAYOUT_ITEMBROWSE);
    layoutIds.put(R.layout.item_play_area, LAYOUT_ITEMPLAYAREA);
    layoutIds.put(R.layout.item_record_info, LAYOUT_ITEMRECORDINFO);
    layoutIds.put(R.layout.item_search, LAYOUT_ITEMSEARCH);
    layoutIds.put(R.layout.item_summary_and_play, LAYOUT_ITEMSUMMARYANDPLAY);
    layoutIds.put(R.layout.layout_empty_search, LAYOUT_LAYOUTEMPTYSEARCH);
    layoutIds.put(R.layout.search_header_item, LAYOUT_SEARCHHEADERITEM);
    layoutIds.put(R.layout.search_load_state_item, LAYOUT_SEARCHLOADSTATEITEM);
    layoutIds.put(R.layout.search_result_panel, LAYOUT_SEARCHRESULTPANEL);
  }

  /**
   * Builds a new list of six mapper instances from other packages on every call; the capacity of 6
   * matches the six entries added.
   */
  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.oplus.recorderlog.DataBinderMapperImpl());
    result.add(new com.renlano.base.DataBinderMapperImpl());
    result.add(new com.renlano.common.DataBinderMapperImpl());
    result.add(new com.renlano.modulerouter.DataBinderMapperImpl());
    result.add(new com.renlano.player.DataBinderMapperImpl());
    return result;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.item_play_area maps to 5, while an id unknown here maps to 0 and skips
    // straight to the final return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag names the layout folder and file the view came from, and it is the only way to
      // choose between bindings, so a known layout without a tag is treated as an error.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the tag of its own layout and otherwise throws
      // IllegalArgumentException naming the layout and the tag received.
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTBROWSEFILE: {
          if("layout/fragment_browse_file_0".equals(tag)) {
            return new FragmentBrowseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_browse_file is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCH: {
          if("layout/fragment_search_0".equals(tag)) {
            return new BackgroundMaskBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDESEARCHRESULTTEXTINFO: {
          if("layout/include_search_result_text_info_0".equals(tag)) {
            return new ConvertSummaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_search_result_text_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBROWSE: {
          if("layout/item_browse_0".equals(tag)) {
            return new ItemRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_browse is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPLAYAREA: {
          if("layout/item_play_area_0".equals(tag)) {
            return new PlayButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_play_area is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRECORDINFO: {
          if("layout/item_record_info_0".equals(tag)) {
            return new ItemRecordInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_record_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSEARCH: {
          if("layout/item_search_0".equals(tag)) {
            return new ItemBrowsePlayInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_search is invalid. Received: " + tag);
        }
        // This layout has two resource variants, so the tag decides: the w600dp version gets
        // SummaryButtonAltBinding, the default version gets SummaryButtonBinding, and any other
        // tag throws.
        case  LAYOUT_ITEMSUMMARYANDPLAY: {
          if("layout-w600dp/item_summary_and_play_0".equals(tag)) {
            return new SummaryButtonAltBinding(component, view);
          }
          if("layout/item_summary_and_play_0".equals(tag)) {
            return new SummaryButtonBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_summary_and_play is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTEMPTYSEARCH: {
          if("layout/layout_empty_search_0".equals(tag)) {
            // This binding's constructor takes an array of root views, so the single view is
            // wrapped; the array overload below builds the same binding from a caller-supplied
            // array.
            return new EmptySearchBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_empty_search is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHHEADERITEM: {
          if("layout/search_header_item_0".equals(tag)) {
            return new SummaryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for search_header_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHLOADSTATEITEM: {
          if("layout/search_load_state_item_0".equals(tag)) {
            return new RecordDurationLoadingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for search_load_state_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHRESULTPANEL: {
          if("layout/search_result_panel_0".equals(tag)) {
            return new BrowseFileBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for search_result_panel is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check: turns a root tag back into a resource id through LayoutTagMap,
   * giving 0 for a null or unknown tag.
   */
  @Override
  public final int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutTagMap.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] view,
      int layoutId) {
    // A null or empty array returns null before view[0] is read, so no index error is raised.
    if(view == null || view.length == 0) {
      return null;
    }
    // Only the two layouts whose bindings take a view array are handled; any other layout id,
    // known or not, ends at return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the remaining views are passed to the binding as
      // they are.
      final Object tag = view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LAYOUTEMPTYSEARCH: {
          if("layout/layout_empty_search_0".equals(tag)) {
            return new EmptySearchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_empty_search is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHRESULTPANEL: {
          if("layout/search_result_panel_0".equals(tag)) {
            return new BrowseFileBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for search_result_panel is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public final String convertBrIdToString(int localId) {
    // Returns null for any id other than 0, 1 or 2.
    String tmpVal = BrIdNames.idToBrName.get(localId);
    return tmpVal;
  }

  /**
   * Binding variable ids used by this mapper and their names; id 0 is the catch-all entry named
   * _all.
   */
  public static final class BrIdNames {
    public static final SparseArray<String> idToBrName = new SparseArray<String>(3);
    static {
      idToBrName.put(0, "_all");
      idToBrName.put(1, "itemRecord");
      idToBrName.put(2, "viewModel");
    }
  }

  /**
   * Thirteen tags for twelve layouts, since item_summary_and_play has both a default and a w600dp
   * tag, and both map to the same resource id.
   */
  public static final class LayoutTagMap {
    public static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(13);
    static {
      tagToLayoutId.put("layout/fragment_browse_file_0", R.layout.fragment_browse_file);
      tagToLayoutId.put("layout/fragment_search_0", R.layout.fragment_search);
      tagToLayoutId.put("layout/include_search_result_text_info_0", R.layout.include_search_result_text_info);
      tagToLayoutId.put("layout/item_browse_0", R.layout.item_browse);
      tagToLayoutId.put("layout/item_play_area_0", R.layout.item_play_area);
      tagToLayoutId.put("layout/item_record_info_0", R.layout.item_record_info);
      tagToLayoutId.put("layout/item_search_0", R.layout.item_search);
      tagToLayoutId.put("layout-w600dp/item_summary_and_play_0", R.layout.item_summary_and_play);
      tagToLayoutId.put("layout/item_summary_and_play_0", R.layout.item_summary_and_play);
      tagToLayoutId.put("layout/layout_empty_search_0", R.layout.layout_empty_search);
      tagToLayoutId.put("layout/search_header_item_0", R.layout.search_header_item);
      tagToLayoutId.put("layout/search_load_state_item_0", R.layout.search_load_state_item);
      tagToLayoutId.put("layout/search_result_panel_0", R.layout.search_result_panel);
    }
  }
}
