package app.popup;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.functions.Function1;

/**
 * A popup list's item click: hands the chosen item's string resource id (the item at the same
 * position in titleIds) to the selection handler.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int[] titleIds;
    public final Function1<Integer, ?> handler;
    public final int type;

    public ItemClickListener(int[] titleIds, Function1<Integer, ?> handler, int type) {
        this.titleIds = titleIds;
        this.handler = handler;
        this.type = type;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0 && position < titleIds.length) {
            handler.invoke(titleIds[position]);
        }
    }
}
