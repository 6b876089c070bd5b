// Stand-in for the vendor UI kit's COUINavigationView: a material BottomNavigationView.
package com.garberex.appcompat.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class COUINavigationView extends BottomNavigationView {
    public COUINavigationView(Context context) {
        super(context);
    }

    public COUINavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUINavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int itemLayoutType;

    /** 0 lays the items out for small screens, 1 for larger ones. */
    public void setItemLayoutType(int type) {
        itemLayoutType = type;
        requestLayout();
    }
}
