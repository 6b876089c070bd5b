// Stand-in for the vendor UI kit's COUILoadingButton: a button with a normal and a loading state.
package com.garberex.appcompat.button;

import android.content.Context;
import android.util.AttributeSet;

public class COUILoadingButton extends COUIButton {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;

    private int mButtonState = STATE_NORMAL;
    private CharSequence mNormalText;

    public COUILoadingButton(Context context) {
        super(context);
    }

    public COUILoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUILoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getButtonState() {
        return mButtonState;
    }

    /** Shows the loading text and stops taking clicks until reset. */
    public void switchToLoadingState() {
        if (mButtonState == STATE_LOADING) {
            return;
        }
        mNormalText = getText();
        mButtonState = STATE_LOADING;
        setText("\u2026");
        setClickable(false);
    }

    public void resetButtonState() {
        if (mButtonState == STATE_LOADING && mNormalText != null) {
            setText(mNormalText);
        }
        mButtonState = STATE_NORMAL;
        setClickable(true);
    }
}
