package accessibility;

import android.view.View;

import checks.NullChecks;

/**
 * Forwards long clicks to the holder. The holder's boolean result tells Android whether the long
 * click was consumed.
 */
public final class LongClickListener implements View.OnLongClickListener {
    public final BaseBindingViewHolder this$0;

    public LongClickListener(BaseBindingViewHolder baseBindingViewHolder) {
        this.this$0 = baseBindingViewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        BaseBindingViewHolder baseBindingViewHolder = this.this$0;
        NullChecks.checkParameterNotNull(baseBindingViewHolder, "this$0");
        NullChecks.checkValueNotNull(view, "it");
        return baseBindingViewHolder.onItemLongClick(view);
    }
}
