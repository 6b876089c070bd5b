/*
 * Forwards a new name entered for a mark to the adapter's rename listener together with that mark;
 * the listener must be set when this runs.
 */
package app.markList;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import com.renlano.common.databean.markdata.MarkDataBean;

public final class MarkRenameHandler implements Function1<String, Unit> {
    public final MarkDataBean bean;
    public final MarkListAdapter adapter;

    public MarkRenameHandler(MarkListAdapter markListAdapter, MarkDataBean markDataBean) {
        this.adapter = markListAdapter;
        this.bean = markDataBean;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Unit invoke(String newName) {
        this.adapter.getRenameListener().onRename(this.bean, newName);
        return Unit.INSTANCE;
    }
}
