// Stand-in for the vendor UI kit's COUITextViewCompatUtil: gives a text view a press ripple.
package com.garberex.appcompat.textviewcompatutil;

import android.util.TypedValue;
import android.widget.TextView;

public final class COUITextViewCompatUtil {
    private COUITextViewCompatUtil() {
    }

    public static void setPressRippleDrawable(TextView textView) {
        if (textView == null) {
            return;
        }
        TypedValue value = new TypedValue();
        if (textView.getContext().getTheme().resolveAttribute(
                android.R.attr.selectableItemBackground, value, true) && value.resourceId != 0) {
            textView.setBackgroundResource(value.resourceId);
        }
    }
}
