/*
 * Resolves data-binding layouts and binding-resource ids for this module and lists the mappers of
 * the modules it depends on. Lookups use three static tables: bindingIds, LayoutIdLookup and
 * BrIdStringLookup. As set up here, the first two are empty, so tags resolve to 0 and both
 * getDataBinder forms return null, after at most a tag check.
 */
package com.renlano.recorderservice;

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
     * Keyed by layout id; SparseIntArray.get gives 0 for a missing key, and the binder methods
     * treat any value not above 0 as unmapped.
     */
    public static final SparseIntArray bindingIds = new SparseIntArray(0);

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // Capacity 5 matches the five mappers added below, in the order they are returned.
        ArrayList<DataBinderMapper> arrayList = new ArrayList<DataBinderMapper>(5);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.renlano.base.DataBinderMapperImpl());
        arrayList.add(new com.renlano.common.DataBinderMapperImpl());
        arrayList.add(new com.renlano.modulerouter.DataBinderMapperImpl());
        arrayList.add(new com.renlano.lanvatix.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = bindingIds.get(layoutId);
        // Only a layout with a positive entry requires a tagged view; a missing tag throws,
        // otherwise null is returned.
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
        // A null tag returns 0 before the lookup, and an unknown tag also yields 0, so 0 means no
        // layout.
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
        // Null or empty arrays return null before views[0] is read, so indexing cannot fail; only
        // the first view's tag is checked.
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
            // Only id 0 has a name, "_all"; convertBrIdToString returns null for any other id.
            brIdToName.put(0, "_all");
        }
    }
}
