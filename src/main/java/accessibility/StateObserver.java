/*
 * Routes observed changes to one of three ItemBrowseViewHolder handlers, chosen by the kind given
 * at construction: a drag-foreground flag, an edit-mode flag, or the map of checked items.
 */
package accessibility;

import androidx.lifecycle.Observer;

import java.util.concurrent.ConcurrentHashMap;

public final class StateObserver implements Observer {
    public final int $kind;
    public final ItemBrowseViewHolder this$0;

    public StateObserver(ItemBrowseViewHolder itemBrowseViewHolder, int i) {
        this.$kind = i;
        this.this$0 = itemBrowseViewHolder;
    }

    @Override
    public final void onChanged(Object obj) {
        // $kind selects which observed value is forwarded to the holder
        switch (this.$kind) {
            case 0:
                ItemBrowseViewHolder.DragForegroundObserver.onDragForegroundChanged(this.this$0, (Boolean) obj);
                return;
            case 1:
                ItemBrowseViewHolder.EditModeObserver.onEditModeChanged(this.this$0, (Boolean) obj);
                return;
            // Every kind other than 0 and 1 treats the value as a ConcurrentHashMap of checked
            // items.
            default:
                ItemBrowseViewHolder.CheckedItemsObserver.onCheckedItemsChanged(this.this$0, (ConcurrentHashMap) obj);
                return;
        }
    }
}
