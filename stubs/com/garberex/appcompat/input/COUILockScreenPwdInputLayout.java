// Stand-in for the vendor UI kit's COUILockScreenPwdInputLayout: a password row whose click opens the
// keyboard on its field and which is activated while the field holds text.
package com.garberex.appcompat.input;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

public class COUILockScreenPwdInputLayout extends LinearLayout {
    public COUILockScreenPwdInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A click on the row: the first field takes the focus and the keyboard opens. */
    public static void a(COUILockScreenPwdInputLayout layout, View view) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof EditText) {
                child.requestFocus();
                InputMethodManager imm = layout.getContext().getSystemService(InputMethodManager.class);
                if (imm != null) {
                    imm.showSoftInput(child, 0);
                }
                return;
            }
        }
    }

    /** The field's text changed. */
    public static void b(COUILockScreenPwdInputLayout layout, Editable editable) {
        layout.setActivated(editable != null && editable.length() > 0);
    }
}
