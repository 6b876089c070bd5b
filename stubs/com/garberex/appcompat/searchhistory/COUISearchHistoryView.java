// Stand-in for the vendor UI kit's COUISearchHistoryView: a list of past searches whose item clicks go to
// a listener.
package com.garberex.appcompat.searchhistory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class COUISearchHistoryView extends LinearLayout {
    public COUISearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A history item was clicked. */
    public static void a(COUISearchHistoryView historyView, View.OnClickListener listener, View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
