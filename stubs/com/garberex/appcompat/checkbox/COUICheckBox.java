// Stand-in for the vendor UI kit's COUICheckBox: a check box with three states (0 none, 1 partly, 2 all).
package com.garberex.appcompat.checkbox;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class COUICheckBox extends AppCompatCheckBox {
    public static final int SELECT_NONE = 0;
    public static final int SELECT_PART = 1;
    public static final int SELECT_ALL = 2;

    private int mState = SELECT_NONE;
    private OnStateChangeListener mOnStateChangeListener;

    public interface OnStateChangeListener {
        void onStateChanged(COUICheckBox checkBox, int state);
    }

    public COUICheckBox(Context context) {
        super(context);
    }

    public COUICheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUICheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        super.setChecked(state == SELECT_ALL);
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onStateChanged(this, state);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        setState(checked ? SELECT_ALL : SELECT_NONE);
    }

    /** Any state other than all selected becomes all selected; all selected becomes none. */
    @Override
    public void toggle() {
        setState(mState == SELECT_ALL ? SELECT_NONE : SELECT_ALL);
    }
}
