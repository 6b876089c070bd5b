/*
 * Handles clicks on one mark in the mark list, bound to the adapter and to that mark's data. Type
 * 0 opens a popup menu of rename and delete actions above the clicked view and passes menu choices
 * to MarkMenuSelectionHandler. Other types pass the mark to the adapter's more listener. The
 * adapter keeps the open popup so it can be dismissed before a new one opens.
 */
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

    public MarkItemClickListener(MarkListAdapter markListAdapter, MarkDataBean markDataBean, int type) {
        this.type = type;
        this.owner = markListAdapter;
        this.bean = markDataBean;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                MarkListAdapter owner = this.owner;
                MarkDataBean bean = this.bean;
                // Clicks within 300 ms of the last one are ignored, so a quick double tap opens
                // only one menu.
                if (!ClickUtils.isFastDoubleClick(300L)) {
                    // Any popup that is already open is closed before the checks, even if no new
                    // menu is then shown.
                    owner.dismissPopup();
                    SelectionChecker popupCondition = owner.getSelectionChecker();
                    // A null checker allows the menu.
                    if (popupCondition == null || popupCondition.isSelectable()) {
                        boolean renameEnabled = owner.getRenameEnabled();
                        int[] itemStringIds;
                        // With both rename and delete on, the menu is rename then delete. With
                        // only rename on, it is rename alone. Otherwise it is delete alone, even
                        // when delete is off.
                        if (renameEnabled && owner.getDeleteEnabled()) {
                            itemStringIds = new int[]{R.string.rename, R.string.delete};
                        } else if (renameEnabled) {
                            itemStringIds = new int[]{R.string.rename};
                        } else {
                            itemStringIds = new int[]{R.string.delete};
                        }
                        // The handler keeps the clicked view so its dialogs use that view's
                        // context.
                        MarkMenuSelectionHandler markMenuSelectionHandler = new MarkMenuSelectionHandler(owner, view, bean);
                        Context context = view.getContext();
                        MarkPopupList markPopupList = new MarkPopupList(context);
                        // Items follow the order of itemStringIds. The same array goes to
                        // ItemClickListener, so item positions map back to string ids.
                        ArrayList<PopupListItem> arrayList = new ArrayList<>(itemStringIds.length);
                        int length = itemStringIds.length;
                        int index = 0;
                        while (index < length) {
                            int stringId = itemStringIds[index];
                            index++;
                            arrayList.add(new PopupListItem(view.getContext().getString(stringId), true));
                        }
                        markPopupList.setItemList(arrayList);
                        markPopupList.setOnItemClickListener(new ItemClickListener(itemStringIds, markMenuSelectionHandler, 1));
                        markPopupList.setDismissTouchOutside(true);
                        markPopupList.showAtAbove(view);
                        // Stored so a later dismissPopup call can close this menu.
                        owner.setPopupWindow(markPopupList);
                    }
                }
                return;
            }
            default: {
                MarkListAdapter owner = this.owner;
                MarkDataBean bean = this.bean;
                MarkListAdapter.MoreListener moreListener = owner.getMoreListener();
                // Without a more listener the click does nothing.
                if (moreListener == null) {
                    return;
                }
                moreListener.onMore(bean);
                return;
            }
        }
    }
}
