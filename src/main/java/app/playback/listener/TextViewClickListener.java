/*
 * Forwards a click on a text view to an ItemClickListener, together with the content item and
 * position captured at construction. Every click is logged, even when no listener is set.
 */
package app.playback.listener;

import android.view.View;

import com.renlano.base.utils.DebugUtil;
import com.renlano.playback.newconvert.view.BackgroundTextSetupHelper;

import app.mark.sort.ConvertContentItem;

import kotlin.jvm.internal.Intrinsics;

public final class TextViewClickListener implements View.OnClickListener {
    public final BackgroundTextSetupHelper.ItemClickListener callback;
    public final ConvertContentItem markData;
    public final int position;

    public TextViewClickListener(BackgroundTextSetupHelper.ItemClickListener itemClickListener, ConvertContentItem convertContentItem, int position) {
        this.callback = itemClickListener;
        this.markData = convertContentItem;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        BackgroundTextSetupHelper.ItemClickListener itemClickListener = this.callback;
        ConvertContentItem convertContentItem = this.markData;
        int i = this.position;
        DebugUtil.i("BackGroundTextViewSetupHelper", "onTextViewClick");
        if (itemClickListener != null) {
            // The clicked view must be non-null, or Intrinsics throws before the listener is
            // called.
            Intrinsics.checkNotNullExpressionValue(view, "it");
            itemClickListener.onItemClick(view, convertContentItem, i);
        }
    }
}
