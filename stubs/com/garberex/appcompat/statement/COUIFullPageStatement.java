// Stand-in for the vendor UI kit's COUIFullPageStatement: a statement page with a title, a scrolling
// statement text, a confirm button and an exit button.
package com.garberex.appcompat.statement;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garberex.appcompat.button.COUIButton;

public class COUIFullPageStatement extends LinearLayout {
    private final TextView mTitleView;
    private final TextView mAppStatement;
    private final COUIButton mConfirmButton;
    private final TextView mExitButton;
    private OnButtonClickListener mButtonListener;

    public interface OnButtonClickListener {
        void onBottomButtonClick();

        void onExitButtonClick();
    }

    public COUIFullPageStatement(Context context, int styleRes) {
        super(context, null, 0, styleRes);
        setOrientation(VERTICAL);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextSize(20);
        addView(mTitleView);
        ScrollView scroll = new ScrollView(context);
        mAppStatement = new TextView(context);
        scroll.addView(mAppStatement);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mConfirmButton = new COUIButton(context);
        mConfirmButton.setOnClickListener(v -> {
            if (mButtonListener != null) {
                mButtonListener.onBottomButtonClick();
            }
        });
        addView(mConfirmButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mExitButton = new TextView(context);
        mExitButton.setGravity(Gravity.CENTER);
        mExitButton.setPadding(0, padding / 2, 0, 0);
        mExitButton.setOnClickListener(v -> {
            if (mButtonListener != null) {
                mButtonListener.onExitButtonClick();
            }
        });
        addView(mExitButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitleText(CharSequence title) {
        mTitleView.setText(title);
    }

    public TextView getAppStatement() {
        return mAppStatement;
    }

    public void setAppStatement(CharSequence statement) {
        mAppStatement.setText(statement);
    }

    public void setButtonText(CharSequence text) {
        mConfirmButton.setText(text);
    }

    public void setExitButtonText(CharSequence text) {
        mExitButton.setText(text);
    }

    public COUIButton getConfirmButton() {
        return mConfirmButton;
    }

    public TextView getExitButton() {
        return mExitButton;
    }

    public void setButtonListener(OnButtonClickListener listener) {
        mButtonListener = listener;
    }
}
