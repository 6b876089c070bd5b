// Stand-in for the vendor UI kit's COUISearchViewAnimate: a search view whose cancel button reports to a listener.
package com.garberex.appcompat.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class COUISearchViewAnimate extends LinearLayout {
    public interface OnCancelButtonClickListener {
        /** True when the listener handled the cancel. */
        boolean onClickCancel();
    }

    public COUISearchViewAnimate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
