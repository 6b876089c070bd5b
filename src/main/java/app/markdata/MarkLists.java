/*
 * Holds a list of integer mark ids and a list of mark data beans.
 */
package app.markdata;

import com.renlano.common.databean.markdata.MarkDataBean;

import java.util.List;

public final class MarkLists {
    public List<Integer> markIds;
    public List<MarkDataBean> markDataList;
}
