package upgrade.ui;

import android.content.DialogInterface;

import app.markList.MarkListAdapter;

import com.renlano.common.databean.markdata.MarkDataBean;

/**
 * The delete button of the marks list's delete dialog: hands the mark to the adapter's delete
 * listener and closes the dialog.
 */
public final class DeleteDialogClickListener implements DialogInterface.OnClickListener {
    public final MarkListAdapter adapter;
    public final MarkDataBean mark;
    public final int type;

    public DeleteDialogClickListener(MarkListAdapter adapter, MarkDataBean mark, int type) {
        this.adapter = adapter;
        this.mark = mark;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MarkListAdapter.DeleteListener listener = adapter.getDeleteListener();
        if (listener != null) {
            listener.onDelete(mark);
        }
        adapter.dismissDeleteDialog();
    }
}
