// Stand-in for the vendor UI kit's COUIPreference: an androidx Preference that can show an assignment text
// and a red dot at its end.
package com.garberex.appcompat.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.TypedArrayUtils;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.reddot.COUIHintRedDot;

public class COUIPreference extends Preference {
    private CharSequence mAssignment;
    private int mEndRedDotMode = COUIHintRedDot.POINT_ONLY_MODE;
    private boolean mShowEndRedDot;

    public COUIPreference(Context context) {
        this(context, null);
    }

    public COUIPreference(Context context, AttributeSet attrs) {
        this(context, attrs, TypedArrayUtils.getAttr(context, androidx.preference.R.attr.preferenceStyle,
                android.R.attr.preferenceStyle));
    }

    public COUIPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public COUIPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** The text shown at the end of the row. */
    public void setAssignment(CharSequence assignment) {
        if (!TextUtils.equals(mAssignment, assignment)) {
            mAssignment = assignment;
            notifyChanged();
        }
    }

    public void setEndRedDotMode(int mode) {
        mEndRedDotMode = mode;
        notifyChanged();
    }

    public void showEndRedDot() {
        mShowEndRedDot = true;
        notifyChanged();
    }

    public void dismissEndRedDot() {
        mShowEndRedDot = false;
        notifyChanged();
    }

    // Nullable here, as in the kit, so subclasses may take the holder as nullable.
    @Override
    public void onBindViewHolder(@Nullable PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View frame = holder.findViewById(android.R.id.widget_frame);
        if (!(frame instanceof ViewGroup)) {
            return;
        }
        ViewGroup widgetFrame = (ViewGroup) frame;
        LinearLayout end = widgetFrame.findViewById(android.R.id.custom);
        if (end == null) {
            if (TextUtils.isEmpty(mAssignment) && !mShowEndRedDot) {
                return;
            }
            end = new LinearLayout(getContext());
            end.setId(android.R.id.custom);
            end.addView(new TextView(getContext()));
            end.addView(new COUIHintRedDot(getContext()));
            widgetFrame.addView(end);
        }
        TextView assignment = (TextView) end.getChildAt(0);
        assignment.setText(mAssignment);
        assignment.setVisibility(TextUtils.isEmpty(mAssignment) ? View.GONE : View.VISIBLE);
        COUIHintRedDot redDot = (COUIHintRedDot) end.getChildAt(1);
        redDot.setPointMode(mEndRedDotMode);
        int size = (int) (8 * getContext().getResources().getDisplayMetrics().density);
        redDot.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        redDot.setVisibility(mShowEndRedDot ? View.VISIBLE : View.GONE);
        widgetFrame.setVisibility(View.VISIBLE);
    }
}
