/*
 * Supplies reusable stream filters as shared instances: one keeps map entries with non-null
 * values, as the request signature needs, and the other keeps mark data that has a picture path.
 */
package app.interceptor;

import android.text.TextUtils;

import com.renlano.common.databean.markdata.MarkDataBean;

import java.util.Map;
import java.util.function.Predicate;

// Shared stream predicates, selected by kind.
public final class FilterPredicate implements Predicate {
    public static final FilterPredicate NON_NULL_VALUE = new FilterPredicate(0);
    public static final FilterPredicate HAS_PICTURE_PATH = new FilterPredicate(1);
    public final int kind;

    public FilterPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object item) {
        // Any kind other than 0 takes the picture-path branch. Each branch casts the item, so a
        // wrong element type throws ClassCastException.
        switch (kind) {
            case 0:
                return ((Map.Entry) item).getValue() != null;
            default:
                return !TextUtils.isEmpty(((MarkDataBean) item).getPictureFilePath());
        }
    }
}
