// Stand-in for the vendor UI kit's COUIDefaultTopTips: a tip bar with an icon, a text and two text buttons.
package com.garberex.appcompat.tips.def;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class COUIDefaultTopTips extends LinearLayout {
    private final ImageView mIconView;
    private final TextView mTipsView;
    private final TextView mNegativeButton;
    private final TextView mPositiveButton;

    public COUIDefaultTopTips(Context context) {
        this(context, null);
    }

    public COUIDefaultTopTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mIconView = new ImageView(context);
        mIconView.setVisibility(View.GONE);
        addView(mIconView);
        mTipsView = new TextView(context);
        addView(mTipsView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mNegativeButton = new TextView(context);
        mNegativeButton.setVisibility(View.GONE);
        addView(mNegativeButton);
        mPositiveButton = new TextView(context);
        mPositiveButton.setVisibility(View.GONE);
        addView(mPositiveButton);
    }

    public void setStartIcon(Drawable icon) {
        mIconView.setImageDrawable(icon);
        mIconView.setVisibility(icon != null ? View.VISIBLE : View.GONE);
    }

    public void setTipsText(CharSequence text) {
        mTipsView.setText(text);
    }

    public void setNegativeButton(CharSequence text) {
        mNegativeButton.setText(text);
        mNegativeButton.setVisibility(text != null ? View.VISIBLE : View.GONE);
    }

    public void setPositiveButton(CharSequence text) {
        mPositiveButton.setText(text);
        mPositiveButton.setVisibility(text != null ? View.VISIBLE : View.GONE);
    }

    public void setNegativeButtonListener(View.OnClickListener listener) {
        mNegativeButton.setOnClickListener(listener);
    }

    public void setPositiveButtonListener(View.OnClickListener listener) {
        mPositiveButton.setOnClickListener(listener);
    }
}
