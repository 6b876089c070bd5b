/*
 * Binds the loading_view layout, a RelativeLayout containing a tip text and a COUILoadingView
 * progress view. As in the animated variant, colorLoadView is the root itself rather than a
 * separate child, and only two ids are searched. Callers inflate through either inflate overload,
 * which funnels into bind, or bind an already inflated tree.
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

import com.garberex.appcompat.progressbar.COUILoadingView;
import com.renlano.common.R;

/** Binding for loading_view.xml. */
public final class LoadingViewBinding {
    public final RelativeLayout colorLoadView;

    public final TextView loadingTip;

    public final COUILoadingView loadingView;

    @NonNull
    private final RelativeLayout rootView;

    private LoadingViewBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout colorLoadView, @NonNull TextView loadingTip,
            @NonNull COUILoadingView loadingView) {
        this.rootView = rootView;
        this.colorLoadView = colorLoadView;
        this.loadingTip = loadingTip;
        this.loadingView = loadingView;
    }

    /**
     * Checks two children, loadingTip first and loadingView second, and throws a
     * NullPointerException naming the first one it cannot find. For example, a layout lacking both
     * reports only loadingTip.
     */
    public static LoadingViewBinding bind(@NonNull View rootView) {
        // On a missing child, id holds the id of the view that was not found.
        int id;
        missingId: {
            // Casting the root up front means a non-RelativeLayout root fails with
            // ClassCastException before either lookup, and AloadView then doubles as
            // colorLoadView.
            final RelativeLayout AloadView = (RelativeLayout) rootView;

            id = R.id.loadingTip;
            TextView loadingTip = ViewBindings.findChildViewById(rootView, id);
            if (loadingTip == null) {
                break missingId;
            }

            id = R.id.loadingView;
            COUILoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            return new LoadingViewBinding((RelativeLayout) rootView, AloadView, loadingTip,
                    loadingView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LoadingViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadingViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater receives parent with attaching off, so the view gets the parent's layout
        // parameters. It is attached below only when requested, which needs a non-null parent.
        View root = inflater.inflate(R.layout.loading_view, parent, false);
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
