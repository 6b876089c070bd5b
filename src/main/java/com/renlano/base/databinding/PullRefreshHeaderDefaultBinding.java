/*
 * Looks up the header's loading animation view once in bind and keeps it, together with the root
 * FrameLayout, in final fields.
 */
package com.renlano.base.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.oplus.anim.EffectiveAnimationView;
import com.renlano.base.R;

/** Binding for pull_refresh_header_default.xml. */
public final class PullRefreshHeaderDefaultBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final EffectiveAnimationView pullRefreshLoadingView;

    private PullRefreshHeaderDefaultBinding(@NonNull FrameLayout rootView,
            @NonNull EffectiveAnimationView pullRefreshLoadingView) {
        this.rootView = rootView;
        this.pullRefreshLoadingView = pullRefreshLoadingView;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PullRefreshHeaderDefaultBinding bind(@NonNull View rootView) {
        int id = R.id.pull_refresh_loading_view;
        // findChildViewById searches the root's children, not the root itself.
        EffectiveAnimationView loadingView = ViewBindings.findChildViewById(rootView, id);
        if (loadingView == null) {
            // The message carries the full resource name of the missing id, so the layout at fault
            // can be found.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // rootView must be a FrameLayout; any other root fails this cast with ClassCastException.
        return new PullRefreshHeaderDefaultBinding((FrameLayout) rootView, loadingView);
    }
}
