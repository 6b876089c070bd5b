// Stand-in for the vendor UI kit's COUIEmptyStateView: an empty-state page with a title and an action button.
package com.garberex.appcompat.emptyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class COUIEmptyStateView extends LinearLayout {
    private final TextView mTitleView;
    private final Button mActionButton;

    public COUIEmptyStateView(Context context) {
        this(context, null);
    }

    public COUIEmptyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        addView(mTitleView);
        mActionButton = new Button(context);
        mActionButton.setVisibility(View.GONE);
        addView(mActionButton);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        mActionButton.setOnClickListener(listener);
        mActionButton.setVisibility(listener != null ? View.VISIBLE : View.GONE);
    }
}
