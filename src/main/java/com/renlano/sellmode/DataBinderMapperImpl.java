/*
 * Resolves data-binding layouts and binding-resource ids for this module and lists the mappers of
 * the modules it depends on. Lookups use three static tables: bindingIds, LayoutIdLookup and
 * BrIdStringLookup. As set up here, the first two are empty, so tags resolve to 0 and both
 * getDataBinder forms return null, after at most a tag check.
 */
package com.renlano.sellmode;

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
     * Keyed by layout id; a missing key reads as 0, which the binder methods treat as a layout
     * this module does not bind.
     */
    public static final SparseIntArray bindingIds = new SparseIntArray(0);

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // Five mappers are added, so the initial capacity of 5 fits them exactly; the list keeps
        // this order.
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
        // A positive entry means the view must carry a tag, else a RuntimeException is thrown;
        // every path that returns gives null.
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
        // Null and unknown tags both give 0, the value callers read as no layout.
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
        // The null and empty checks run before views[0] is read; with a positive entry only the
        // first view's tag is required.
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
            // Binding id 0 maps to "_all"; convertBrIdToString returns null for ids not put here.
            brIdToName.put(0, "_all");
        }
    }
}
