// Stand-in for the vendor UI kit's COUIToolbar: an appcompat Toolbar that can centre its title.
package com.garberex.appcompat.toolbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class COUIToolbar extends Toolbar {
    private boolean mTitleCenterStyle;

    public COUIToolbar(Context context) {
        super(context);
    }

    public COUIToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isTitleCenterStyle() {
        return mTitleCenterStyle;
    }

    public void setTitleCenterStyle(boolean center) {
        setIsTitleCenterStyle(center);
    }

    public void setIsTitleCenterStyle(boolean center) {
        if (mTitleCenterStyle != center) {
            mTitleCenterStyle = center;
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mTitleCenterStyle || TextUtils.isEmpty(getTitle())) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView && child.getVisibility() != GONE
                    && TextUtils.equals(((TextView) child).getText(), getTitle())) {
                int centeredLeft = (getWidth() - child.getWidth()) / 2;
                child.offsetLeftAndRight(centeredLeft - child.getLeft());
                break;
            }
        }
    }
}
