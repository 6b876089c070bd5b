/*
 * Runs the action chosen from a mark's popup menu, given the chosen item's string resource id as
 * an Integer. The rename id opens the adapter's rename dialog filled in with the mark's current
 * description. Any other id opens the delete dialog. The popup is then dismissed.
 */
package app.markList;

import android.view.View;

import kotlin.jvm.functions.Function1;

import com.renlano.base.utils.ClickUtils;
import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.lanvatix.R;

import kotlin.Unit;

public final class MarkMenuSelectionHandler implements Function1 {
    public final View anchor;
    public final MarkDataBean bean;
    public final MarkListAdapter adapter;

    public MarkMenuSelectionHandler(MarkListAdapter markListAdapter, View view, MarkDataBean markDataBean) {
        this.adapter = markListAdapter;
        this.anchor = view;
        this.bean = markDataBean;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object chosenItem) {
        MarkListAdapter adapter = this.adapter;
        View anchor = this.anchor;
        MarkDataBean bean = this.bean;
        Integer titleRes = (Integer) chosenItem;
        Unit result;
        // A choice made within 300 ms of the previous click is ignored, and the popup stays open.
        if (ClickUtils.isFastDoubleClick(300L)) {
            result = Unit.INSTANCE;
        } else {
            if (titleRes.intValue() == R.string.rename) {
                adapter.showRenameDialog(anchor.getContext(), bean, adapter.getMarkDescription(bean));
            } else {
                adapter.showDeleteDialog(anchor.getContext(), bean);
            }
            adapter.dismissPopup();
            result = Unit.INSTANCE;
        }
        return result;
    }
}
