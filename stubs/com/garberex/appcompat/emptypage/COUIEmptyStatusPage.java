// Stand-in for the vendor UI kit's COUIEmptyStatusPage: an empty-status page whose button click reaches the
// page's own click listener.
package com.garberex.appcompat.emptypage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class COUIEmptyStatusPage extends LinearLayout {
    public COUIEmptyStatusPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page's button was clicked. */
    public static void a(COUIEmptyStatusPage page, View view) {
        page.callOnClick();
    }
}
