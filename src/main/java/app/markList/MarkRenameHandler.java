package app.markList;

import kotlin.Unit;

import app.convert.callback.Function1;

import com.renlano.common.databean.markdata.MarkDataBean;

public final class MarkRenameHandler implements Function1 {
    public final MarkDataBean bean;
    public final MarkListAdapter adapter;

    public MarkRenameHandler(MarkListAdapter markListAdapter, MarkDataBean markDataBean) {
        this.adapter = markListAdapter;
        this.bean = markDataBean;
    }

    @Override // app.convert.callback.Function1
    public final Object invoke(Object obj) {
        String str = (String) obj;
        // The entered text is passed with the mark to renameListener, which must be set when this
        // runs.
        this.adapter.renameListener.rename(this.bean, str);
        return Unit.INSTANCE;
    }
}
