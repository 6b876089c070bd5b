/*
 * Overlays a loading or error state on top of a separate content view that callers register with
 * setContentView. The constructor inflates the holder layout into this view and finds its
 * progress, error and retry views. showProgress and showError each hide the content, show one of
 * the two layouts and make the holder visible. The progress spinner is a lazily created, endlessly
 * repeating rotation. showError, stopRotation and detaching from the window all cancel it and drop
 * it.
 */
package com.heytap.cloudkit.libpay.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.heytap.cloudkit.libpay.R;

import cloud.ui.TextRippleDrawable;

public class CloudUpgradeHolderView extends ConstraintLayout {

    public View progressLayout;
    public View errorLayout;
    public View contentView;
    public View progressBar;
    public int themeColor;
    public AppCompatTextView retryButton;
    public ObjectAnimator rotationAnimator;

    public CloudUpgradeHolderView(Context context) {
        this(context, null);
    }

    public CloudUpgradeHolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudUpgradeHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with this view as the root, so the layout's views become children here and
        // findViewById can find them next.
        inflate(getContext(), R.layout.cloudkit_more_upgrade_holder, this);
        progressLayout = findViewById(R.id.progressLayout);
        errorLayout = findViewById(R.id.errorLayout);
        retryButton = findViewById(R.id.btn_upgrade_retry);
        // The ripple background is set only when the layout has the retry button.
        // setRetryClickListener and showError use the button without this check.
        if (retryButton != null) {
            TextRippleDrawable triangle = new TextRippleDrawable(retryButton.getContext());
            retryButton.setBackground(triangle);
        }
        progressBar = findViewById(R.id.progressBar);

    }

    /**
     * Stores the view to hide; showProgress and showError set it to INVISIBLE, so it keeps its
     * layout space.
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setRetryClickListener(OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public final void showError() {
        if (contentView != null) {
            contentView.setVisibility(INVISIBLE);
        }
        // themeColor starts at 0, which is fully transparent ARGB, so call setThemeColor before
        // showError or the retry text will be invisible.
        retryButton.setTextColor(themeColor);

        progressLayout.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);
        setVisibility(VISIBLE);

        // Error and progress are exclusive, so the spinner is stopped once the error layout shows.
        stopRotation();
    }

    public final void showProgress() {
        if (contentView != null) {
            contentView.setVisibility(INVISIBLE);
        }

        progressLayout.setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
        this.setVisibility(VISIBLE);

        // Creates the animator only once per progress phase; stopRotation sets it to null, so the
        // next showProgress builds a fresh one.
        if (rotationAnimator == null && progressBar != null) {
            // Going from 0 to 359 rather than 360 avoids showing the same angle twice when each
            // 1250 ms turn restarts.
            rotationAnimator = ObjectAnimator.ofFloat(progressBar, "rotation", 0, 359);
            rotationAnimator.setDuration(1250);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        }
        if (rotationAnimator != null) {
            rotationAnimator.start();
        }
    }

    public final void stopRotation() {
        if (rotationAnimator != null) {
            // Cancels before dropping the reference, because a dropped infinite animator would
            // otherwise keep running.
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless rotation when the view leaves the window, so it does not keep
        // animating a detached view.
        stopRotation();
    }

}
