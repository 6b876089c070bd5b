// Stand-in for the vendor UI kit's panel content layout: a drag handle, a bar, the panel content and a
// button bar, top to bottom.
package com.garberex.appcompat.panel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class COUIDraggableVerticalLinearLayout extends LinearLayout {
    private final View mDragView;
    private final View mPanelBarView;
    private final LinearLayout mBtnBarLayout;

    public COUIDraggableVerticalLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        mDragView = new View(context);
        GradientDrawable handle = new GradientDrawable();
        handle.setColor(Color.argb(0x33, 0, 0, 0));
        handle.setCornerRadius(2 * density);
        mDragView.setBackground(handle);
        LayoutParams handleParams = new LayoutParams((int) (32 * density), (int) (4 * density));
        handleParams.gravity = Gravity.CENTER_HORIZONTAL;
        handleParams.topMargin = (int) (8 * density);
        addView(mDragView, handleParams);
        mPanelBarView = new View(context);
        addView(mPanelBarView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (8 * density)));
        mBtnBarLayout = new LinearLayout(context);
        mBtnBarLayout.setGravity(Gravity.CENTER);
        addView(mBtnBarLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Puts the panel's content between the bar and the button bar. */
    void setContent(View content) {
        if (getChildCount() > 3) {
            removeViewAt(2);
        }
        addView(content, 2, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public View getDragView() {
        return mDragView;
    }

    public View getPanelBarView() {
        return mPanelBarView;
    }

    public LinearLayout getBtnBarLayout() {
        return mBtnBarLayout;
    }
}
