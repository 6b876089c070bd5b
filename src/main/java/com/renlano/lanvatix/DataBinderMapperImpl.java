/*
 * Data-binding mapper for a module that registers no layouts of its own. Its layout and binding-id
 * tables are empty, so both getDataBinder overloads return null and getLayoutId returns 0.
 * collectDependencies lists the mappers of the other modules for the data-binding framework to
 * consult. Only binding id 0 has a name.
 */
package com.renlano.lanvatix;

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
     * Empty table, so get(layoutId) returns the SparseIntArray default of 0 for every id, and the
     * tag checks in both getDataBinder overloads are never reached.
     */
    public static final SparseIntArray emptyBrIntMap = new SparseIntArray(0);

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // Capacity 5 matches the five mappers added below; each call builds new instances.
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(5);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.renlano.base.DataBinderMapperImpl());
        arrayList.add(new com.renlano.common.DataBinderMapperImpl());
        arrayList.add(new com.renlano.imageload.DataBinderMapperImpl());
        arrayList.add(new com.renlano.modulerouter.DataBinderMapperImpl());
        return arrayList;
    }

    public static final class LayoutIdMap {
        /**
         * Empty, so no tag resolves to a layout id here.
         */
        public static final HashMap<String, Integer> layoutIdMap = new HashMap<>(0);
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (emptyBrIntMap.get(layoutId) > 0) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
            return null;
        }
        return null;
    }

    @Override
    public final int getLayoutId(String tag) {
        Integer num;
        // A null tag and a tag missing from the map both give 0, the "no layout" result; with the
        // empty map every tag does.
        if (tag == null || (num = LayoutIdMap.layoutIdMap.get(tag)) == null) {
            return 0;
        }
        return num.intValue();
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array skips the lookup entirely, and every path returns null.
        if (views != null && views.length != 0 && emptyBrIntMap.get(layoutId) > 0) {
            if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
            return null;
        }
        return null;
    }

    @Override
    public final String convertBrIdToString(int brId) {
        // Only id 0 is registered, as "_all"; any other id gets null from SparseArray.get.
        return BrIdStrings.brStrings.get(brId);
    }

    public static final class BrIdStrings {
        public static final SparseArray<String> brStrings;

        static {
            SparseArray<String> sparseArray = new SparseArray<>(1);
            brStrings = sparseArray;
            sparseArray.put(0, "_all");
        }
    }
}
