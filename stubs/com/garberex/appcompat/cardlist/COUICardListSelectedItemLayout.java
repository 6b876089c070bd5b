// Stand-in for the vendor UI kit's COUICardListSelectedItemLayout: a list row that shows a pressed background.
package com.garberex.appcompat.cardlist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

public class COUICardListSelectedItemLayout extends LinearLayout {
    public COUICardListSelectedItemLayout(Context context) {
        this(context, null);
    }

    public COUICardListSelectedItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundAnimationEnabled(true);
    }

    /** With the animation off the row keeps a plain background when pressed. */
    public void setBackgroundAnimationEnabled(boolean enabled) {
        if (!enabled) {
            setBackground(null);
            return;
        }
        TypedValue value = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)
                && value.resourceId != 0) {
            setBackgroundResource(value.resourceId);
        }
    }
}
