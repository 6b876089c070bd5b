/*
 * Forwards a long press on a view to the bound holder's onItemLongClick and returns its result,
 * which tells the view system whether the long press was consumed.
 */
package accessibility;

import android.view.View;

import checks.NullChecks;

public final class LongClickListener implements View.OnLongClickListener {
    public final BaseBindingViewHolder holder;

    public LongClickListener(BaseBindingViewHolder baseBindingViewHolder) {
        this.holder = baseBindingViewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        BaseBindingViewHolder baseBindingViewHolder = this.holder;
        NullChecks.checkParameterNotNull(baseBindingViewHolder, "this$0");
        NullChecks.checkValueNotNull(view, "it");
        return baseBindingViewHolder.onItemLongClick(view);
    }
}
