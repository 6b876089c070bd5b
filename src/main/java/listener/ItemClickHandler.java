package listener;

import android.view.View;

/**
 * A binding's click listener: passes each click on to the binding it was made for.
 */
public final class ItemClickHandler implements View.OnClickListener {

    public interface ItemClickListener {
        void onItemClick(View view);
    }

    private final ItemClickListener listener;

    public ItemClickHandler(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onItemClick(view);
    }
}
