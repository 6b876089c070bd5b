/*
 * Binds the loading_animation_view layout, a RelativeLayout holding a tip text and an animation
 * view. The root itself serves as colorLoadView, so that field and getRoot() return the same
 * object. Both inflate methods produce the tree and pass it to bind. bind looks up only the two
 * children and throws if either is absent.
 */
package com.renlano.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.oplus.anim.EffectiveAnimationView;
import com.renlano.common.R;

/** Binding for loading_animation_view.xml. */
public final class LoadingAnimationViewBinding {
    public final RelativeLayout colorLoadView;

    public final TextView loadingTip;

    public final EffectiveAnimationView loadingView;

    @NonNull
    private final RelativeLayout rootView;

    private LoadingAnimationViewBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout colorLoadView, @NonNull TextView loadingTip,
            @NonNull EffectiveAnimationView loadingView) {
        this.rootView = rootView;
        this.colorLoadView = colorLoadView;
        this.loadingTip = loadingTip;
        this.loadingView = loadingView;
    }

    /**
     * The cast to RelativeLayout runs before any child search, so a root of another type throws
     * ClassCastException before any lookup. Only then are loadingTip and loadingView searched, in
     * that order.
     */
    public static LoadingAnimationViewBinding bind(@NonNull View rootView) {
        // On a missing child, id holds the id of the view that was not found.
        int id;
        missingId: {
            // AloadView is the root, not a looked-up child, so colorLoadView can never be missing
            // and no id step exists for it.
            final RelativeLayout AloadView = (RelativeLayout) rootView;

            id = R.id.loadingTip;
            TextView loadingTip = ViewBindings.findChildViewById(rootView, id);
            if (loadingTip == null) {
                break missingId;
            }

            id = R.id.loadingView;
            EffectiveAnimationView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            return new LoadingAnimationViewBinding((RelativeLayout) rootView, AloadView, loadingTip,
                    loadingView);
        }
        // Reached only through a break. id then holds loadingTip's id if the tip text was absent,
        // or loadingView's id if only the animation view was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LoadingAnimationViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadingAnimationViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done separately after inflation, so when attachToParent is true, parent
        // must be non-null.
        View root = inflater.inflate(R.layout.loading_animation_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
