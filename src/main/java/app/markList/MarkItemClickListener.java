package app.markList;

import android.content.Context;
import android.view.View;

import app.popup.ItemClickListener;

import com.garberex.appcompat.poplist.PopupListItem;
import com.renlano.base.utils.ClickUtils;
import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.lanvatix.R;

import app.popup.MarkPopupList;

import java.util.ArrayList;

public final class MarkItemClickListener implements View.OnClickListener {
    // 0 opens the mark's popup menu, anything else forwards to the more listener.
    public final int type;
    public final MarkDataBean bean;
    public final MarkListAdapter owner;

    public MarkItemClickListener(MarkListAdapter markListAdapter, MarkDataBean markDataBean, int i10) {
        this.type = i10;
        this.owner = markListAdapter;
        this.bean = markDataBean;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                MarkListAdapter owner = this.owner;
                MarkDataBean bean = this.bean;
                // Taps within 300 ms of the previous one are ignored.
                if (!ClickUtils.isFastDoubleClick(300L)) {
                    // Any open popup is closed before deciding to show another, so the adapter
                    // keeps at most one.
                    owner.dismissPopup();
                    SelectionChecker popupCondition = owner.getSelectionChecker();
                    // With no popup condition set, the popup always shows.
                    if (popupCondition == null || popupCondition.isSelectable()) {
                        boolean renameEnabled = owner.getRenameEnabled();
                        int[] iArr;
                        // Both items appear when both are enabled and rename alone when only
                        // rename is enabled. Otherwise delete appears alone, whatever
                        // deleteEnabled says.
                        if (renameEnabled && owner.getDeleteEnabled()) {
                            iArr = new int[]{R.string.rename, R.string.delete};
                        } else if (renameEnabled) {
                            iArr = new int[]{R.string.rename};
                        } else {
                            iArr = new int[]{R.string.delete};
                        }
                        MarkMenuSelectionHandler markMenuSelectionHandler = new MarkMenuSelectionHandler(owner, view, bean);
                        Context context = view.getContext();
                        MarkPopupList markPopupList = new MarkPopupList(context);
                        // Items follow the order of iArr. The same array goes to
                        // ItemClickListener, so item positions map back to string ids.
                        ArrayList<PopupListItem> arrayList = new ArrayList<>(iArr.length);
                        int length = iArr.length;
                        int i10 = 0;
                        while (i10 < length) {
                            int i11 = iArr[i10];
                            i10++;
                            arrayList.add(new PopupListItem(view.getContext().getString(i11), true));
                        }
                        markPopupList.setItemList(arrayList);
                        markPopupList.setOnItemClickListener(new ItemClickListener(iArr, markMenuSelectionHandler, 1));
                        markPopupList.setDismissTouchOutside(true);
                        markPopupList.showAtAbove(view);
                        // Kept on the adapter, replacing the previous popup reference.
                        owner.setPopupWindow(markPopupList);
                    }
                }
                return;
            }
            default: {
                MarkListAdapter owner2 = this.owner;
                MarkDataBean bean2 = this.bean;
                MarkListAdapter.MoreListener moreListener = owner2.getMoreListener();
                // Without a more listener the click is ignored.
                if (moreListener == null) {
                    return;
                }
                moreListener.onMore(bean2);
                return;
            }
        }
    }
}
