// Stand-in for the vendor UI kit's COUIInputView: an input row that reports text changes.
package com.garberex.appcompat.edittext;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class COUIInputView extends LinearLayout {
    public interface OnEditTextChangeListener {
        void afterTextChange(Editable editable);
    }

    public COUIInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
