// Stand-in for the vendor UI kit's COUIBottomSheetDialog: a material BottomSheetDialog whose content sits in
// a panel with a drag handle and a button bar, with the kit's height, outside-touch and feedback controls.
package com.garberex.appcompat.panel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.color.MaterialColors;

public class COUIBottomSheetDialog extends BottomSheetDialog {
    private final COUIDraggableVerticalLinearLayout mDragableLinearLayout;
    private COUIBottomSheetBehavior<FrameLayout> mBehavior;
    private FrameLayout mSheet;
    private View mContentView;
    private View.OnTouchListener mOutSideViewTouchListener;
    private int mHeight;
    private boolean mShowInMaxHeight;
    private boolean mCancelable = true;
    private boolean mDismissing;

    public COUIBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
        mDragableLinearLayout = new COUIDraggableVerticalLinearLayout(getContext());
    }

    @Override
    public void setContentView(@NonNull View view) {
        mContentView = view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mDragableLinearLayout.setContent(view);
        if (mDragableLinearLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) mDragableLinearLayout.getParent()).removeView(mDragableLinearLayout);
        }
        super.setContentView(mDragableLinearLayout);
        installBehavior();
    }

    @Override
    public void setContentView(int layoutResId) {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResId, null));
    }

    /** Puts a COUIBottomSheetBehavior on the sheet in place of the one the material dialog set. */
    private void installBehavior() {
        mSheet = findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (mSheet == null) {
            return;
        }
        if (mBehavior == null) {
            mBehavior = new COUIBottomSheetBehavior<>();
            mBehavior.setHideable(mCancelable);
            mBehavior.setSkipCollapsed(true);
            mBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        if (mDismissing) {
                            mDismissing = false;
                            mBehavior.setHideable(mCancelable);
                            dismiss();
                        } else {
                            cancel();
                        }
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });
        }
        ((CoordinatorLayout.LayoutParams) mSheet.getLayoutParams()).setBehavior(mBehavior);
        if (mSheet.getBackground() == null) {
            // The material behavior sets the panel's background at its first layout; this one
            // replaces it before then, so the panel gets its surface with rounded top corners here.
            float radius = 16 * getContext().getResources().getDisplayMetrics().density;
            GradientDrawable panel = new GradientDrawable();
            panel.setColor(MaterialColors.getColor(mSheet, com.google.android.material.R.attr.colorSurface));
            panel.setCornerRadii(new float[] {radius, radius, radius, radius, 0, 0, 0, 0});
            mSheet.setBackground(panel);
        }
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        View outside = findViewById(com.google.android.material.R.id.touch_outside);
        if (outside != null && mOutSideViewTouchListener != null) {
            outside.setOnTouchListener(mOutSideViewTouchListener);
        }
        applyHeight();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mBehavior != null && mBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @NonNull
    @Override
    public BottomSheetBehavior<FrameLayout> getBehavior() {
        return mBehavior != null ? mBehavior : super.getBehavior();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        mCancelable = cancelable;
        if (mBehavior != null) {
            mBehavior.setHideable(cancelable);
        }
    }

    public COUIDraggableVerticalLinearLayout getDragableLinearLayout() {
        return mDragableLinearLayout;
    }

    public View getContentView() {
        return mContentView;
    }

    /** Touches outside the panel go to the listener instead of closing the dialog. */
    public void setOutSideViewTouchListener(View.OnTouchListener listener) {
        mOutSideViewTouchListener = listener;
        View outside = findViewById(com.google.android.material.R.id.touch_outside);
        if (outside != null) {
            outside.setOnTouchListener(listener);
        }
    }

    public void setPanelBackgroundTintColor(int color) {
        if (mSheet != null) {
            ViewCompat.setBackgroundTintList(mSheet, ColorStateList.valueOf(color));
        }
    }

    public void setHeight(int height) {
        mHeight = height;
        applyHeight();
    }

    public void setIsShowInMaxHeight(boolean showInMaxHeight) {
        mShowInMaxHeight = showInMaxHeight;
        applyHeight();
    }

    /** In a tiny screen the panel fills the screen. */
    public void setIsInTinyScreen(boolean tinyScreen, boolean animate) {
        if (tinyScreen) {
            setIsShowInMaxHeight(true);
        }
    }

    public void updateLayoutWhileConfigChange(Configuration configuration) {
        applyHeight();
    }

    private void applyHeight() {
        if (mSheet == null) {
            return;
        }
        ViewGroup.LayoutParams params = mSheet.getLayoutParams();
        params.height = mHeight > 0 ? mHeight
                : mShowInMaxHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        mSheet.setLayoutParams(params);
    }

    /** A short bounce of the panel, telling the user the panel did not close. */
    public void doFeedbackAnimation() {
        if (mSheet == null) {
            return;
        }
        float lift = 12 * getContext().getResources().getDisplayMetrics().density;
        mSheet.animate().translationY(-lift).setDuration(120)
                .withEndAction(() -> mSheet.animate().translationY(0).setDuration(200).start()).start();
    }

    /** With animate, a laid-out panel slides down before the dialog closes. */
    public void dismiss(boolean animate) {
        if (animate && mBehavior != null && isShowing() && mSheet != null && ViewCompat.isLaidOut(mSheet)) {
            mDismissing = true;
            mBehavior.setHideable(true);
            mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            dismiss();
        }
    }
}
