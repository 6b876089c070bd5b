// Stand-in for the vendor UI kit's COUICheckBoxItemView: a row whose click toggles its check box.
package com.garberex.appcompat.statement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.garberex.appcompat.checkbox.COUICheckBox;

public class COUICheckBoxItemView extends LinearLayout {
    public COUICheckBoxItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A click on the row toggles the first check box in it. */
    public static void a(COUICheckBoxItemView itemView, View view) {
        for (int i = 0; i < itemView.getChildCount(); i++) {
            View child = itemView.getChildAt(i);
            if (child instanceof COUICheckBox) {
                ((COUICheckBox) child).toggle();
                return;
            }
        }
    }
}
