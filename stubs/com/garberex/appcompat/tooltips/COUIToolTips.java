// Stand-in for the vendor UI kit's COUIToolTips: a bubble with a text, shown above (direction 128) or
// below (other directions) an anchor view.
package com.garberex.appcompat.tooltips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class COUIToolTips extends PopupWindow {
    public static final int ALIGN_TOP = 128;

    private final TextView mContentView;

    public COUIToolTips(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mContentView = new TextView(context);
        mContentView.setTextColor(Color.WHITE);
        int padding = (int) (12 * density);
        mContentView.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(0xEE, 0x33, 0x33, 0x33));
        background.setCornerRadius(12 * density);
        mContentView.setBackground(background);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
    }

    public void setContent(CharSequence content) {
        mContentView.setText(content);
    }

    public void setDismissOnTouchOutside(boolean dismiss) {
        setOutsideTouchable(dismiss);
    }

    /** Shows the bubble next to the anchor, moved by the offsets; the indicator flag is not drawn. */
    public void showWithDirection(View anchor, int direction, boolean hasIndicator, int offsetX, int offsetY) {
        if (direction == ALIGN_TOP) {
            mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            showAsDropDown(anchor, offsetX, offsetY - anchor.getHeight() - mContentView.getMeasuredHeight());
        } else {
            showAsDropDown(anchor, offsetX, offsetY);
        }
    }

    private void dismissPopupWindow() {
        super.dismiss();
    }
}
