/*
 * Resolves data-binding layouts and binding-resource ids for the settings module and lists the
 * mappers of the modules it depends on. Lookups use three static tables: bindingIds,
 * LayoutIdLookup and BrIdStringLookup. As set up here, the first two are empty, so tags resolve to
 * 0 and both getDataBinder forms return null, after at most a tag check.
 */
package com.renlano.setting;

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
     * Maps layout id to a positive local index; absent ids read as 0 and are treated as unbound.
     */
    public static final SparseIntArray bindingIds = new SparseIntArray(0);

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // The five mappers below fill the capacity of 5 exactly and are returned in this order.
        ArrayList<DataBinderMapper> arrayList = new ArrayList<DataBinderMapper>(5);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.renlano.base.DataBinderMapperImpl());
        arrayList.add(new com.renlano.common.DataBinderMapperImpl());
        arrayList.add(new com.renlano.modulerouter.DataBinderMapperImpl());
        arrayList.add(new com.support.component.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = bindingIds.get(layoutId);
        // The tag check applies only when the layout has a positive entry; with an empty map it is
        // skipped and null returned.
        if (localizedLayoutId > 0) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public final int getLayoutId(String tag) {
        int layoutId;
        // Returns 0 for a null tag without touching the map; a tag with no entry also ends at 0.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIdLookup.layoutNameToId.get(tag);
        if (tmpVal != null) {
            layoutId = tmpVal;
        } else {
            layoutId = 0;
        }
        return layoutId;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Returning early on a null or empty array keeps views[0] in range; only the first view
        // needs a tag.
        if (views == null) return null;
        if (views.length == 0) return null;
        int localizedLayoutId = bindingIds.get(layoutId);
        if (localizedLayoutId <= 0) return null;
        if (views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public final String convertBrIdToString(int localId) {
        return BrIdStringLookup.brIdToName.get(localId);
    }

    public static final class LayoutIdLookup {
        public static final HashMap<String, Integer> layoutNameToId;

        static {
            layoutNameToId = new HashMap<String, Integer>(0);
        }
    }

    public static final class BrIdStringLookup {
        public static final SparseArray<String> brIdToName;
        static {
            brIdToName = new SparseArray<String>(1);
            // "_all" is the sole entry, under id 0; other ids convert to null.
            brIdToName.put(0, "_all");
        }
    }
}
