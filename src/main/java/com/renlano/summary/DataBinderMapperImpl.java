/*
 * Resolves data-binding layouts and binding-resource ids for the summary module and lists the
 * mappers of the modules it depends on. Lookups use three static tables: bindingIds,
 * LayoutIdLookup and BrIdStringLookup. As set up here, the first two are empty, so tags resolve to
 * 0 and both getDataBinder forms return null, after at most a tag check.
 */
package com.renlano.summary;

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
     * Empty map keyed by layout id; get returns 0 for any key absent from it, which counts as
     * unbound.
     */
    public static final SparseIntArray bindingIds = new SparseIntArray(0);

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // Capacity 5 equals the number of mappers added, and the returned list keeps this order.
        ArrayList<DataBinderMapper> arrayList = new ArrayList<DataBinderMapper>(5);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.oplus.recorderlog.DataBinderMapperImpl());
        arrayList.add(new com.renlano.base.DataBinderMapperImpl());
        arrayList.add(new com.renlano.common.DataBinderMapperImpl());
        arrayList.add(new com.renlano.modulerouter.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = bindingIds.get(layoutId);
        // Only a positive entry triggers the tag check; otherwise null is returned directly.
        if (localizedLayoutId > 0) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public final int getLayoutId(String tag) {
        Integer tmpVal;
        if (tag == null) {
            return 0;
        }
        tmpVal = LayoutIdLookup.layoutNameToId.get(tag);
        // Unboxing happens only when the lookup found an entry; a missing tag gives 0 instead of a
        // NullPointerException.
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Both null and empty arrays return null, so views[0] below is always in range.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = bindingIds.get(layoutId);
        if (localizedLayoutId > 0) {
            if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public final String convertBrIdToString(int localId) {
        return BrIdStringLookup.brIdToName.get(localId);
    }

    public static final class BrIdStringLookup {

        public static final SparseArray<String> brIdToName
                = new SparseArray<String>(1);

        static {
            // Id 0 maps to "_all"; any other id converts to null.
            brIdToName.put(0, "_all");
        }
    }

    public static final class LayoutIdLookup {

        public static final HashMap<String, Integer> layoutNameToId
                = new HashMap<String, Integer>(0);
    }
}
