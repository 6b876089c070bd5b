// Stand-in for the vendor UI kit's COUISnackBar: a bar with a message and an action, laid at the bottom of
// the nearest content frame, hidden again after its duration.
package com.garberex.appcompat.snackbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class COUISnackBar extends LinearLayout {
    private final TextView mContentView;
    private final TextView mActionView;
    private final Runnable mDismissRunnable = this::dismiss;
    private int mDuration;
    private OnStatusChangeListener mOnStatusChangeListener;

    public interface OnStatusChangeListener {
        void onShown(COUISnackBar snackBar);

        void onDismissed(COUISnackBar snackBar);
    }

    private COUISnackBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(16);
        setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(0xEE, 0x33, 0x33, 0x33));
        background.setCornerRadius(dp(12));
        setBackground(background);
        mContentView = new TextView(context);
        mContentView.setTextColor(Color.WHITE);
        addView(mContentView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mActionView = new TextView(context);
        mActionView.setTextColor(Color.WHITE);
        mActionView.setPadding(padding, 0, 0, 0);
        mActionView.setVisibility(GONE);
        addView(mActionView);
        setVisibility(GONE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public static COUISnackBar make(View view, String content, int duration) {
        return make(view, content, duration, 0);
    }

    /** A bar in the frame that holds view, bottomOffset px above its bottom, shown for duration ms. */
    public static COUISnackBar make(View view, String content, int duration, int bottomOffset) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        COUISnackBar snackBar = new COUISnackBar(parent.getContext());
        snackBar.mContentView.setText(content);
        snackBar.mDuration = duration;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        int margin = snackBar.dp(16);
        params.setMargins(margin, 0, margin, margin + bottomOffset);
        if (parent instanceof CoordinatorLayout) {
            CoordinatorLayout.LayoutParams coordinatorParams = new CoordinatorLayout.LayoutParams(params);
            coordinatorParams.gravity = params.gravity;
            parent.addView(snackBar, coordinatorParams);
        } else if (parent instanceof FrameLayout) {
            parent.addView(snackBar, params);
        } else {
            parent.addView(snackBar);
        }
        return snackBar;
    }

    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        View current = view;
        while (current != null) {
            if (current instanceof CoordinatorLayout) {
                return (ViewGroup) current;
            }
            if (current instanceof FrameLayout) {
                if (current.getId() == android.R.id.content) {
                    return (ViewGroup) current;
                }
                fallback = (ViewGroup) current;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        if (fallback == null && view instanceof ViewGroup) {
            fallback = (ViewGroup) view;
        }
        return fallback;
    }

    public TextView getContentView() {
        return mContentView;
    }

    public void setOnAction(String actionText, View.OnClickListener listener) {
        mActionView.setText(actionText);
        mActionView.setVisibility(TextUtils.isEmpty(actionText) ? GONE : VISIBLE);
        mActionView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });
    }

    public void setOnAction(int actionTextRes, View.OnClickListener listener) {
        setOnAction(getResources().getString(actionTextRes), listener);
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        mOnStatusChangeListener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
        removeCallbacks(mDismissRunnable);
        if (mDuration > 0) {
            postDelayed(mDismissRunnable, mDuration);
        }
        if (mOnStatusChangeListener != null) {
            mOnStatusChangeListener.onShown(this);
        }
    }

    /** Hides the bar and takes it out of its parent; a bar already gone is left alone. */
    public void dismiss() {
        removeCallbacks(mDismissRunnable);
        ViewParent parent = getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        setVisibility(GONE);
        ((ViewGroup) parent).removeView(this);
        if (mOnStatusChangeListener != null) {
            mOnStatusChangeListener.onDismissed(this);
        }
    }

    /** Update step of the bar's fade: the animated value is its alpha. */
    public static void onAnimatorUpdate(COUISnackBar snackBar, ValueAnimator animator) {
        snackBar.setAlpha((Float) animator.getAnimatedValue());
    }
}
