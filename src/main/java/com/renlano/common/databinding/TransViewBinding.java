/*
 * Binds the trans_view layout, whose FrameLayout root is also the container exposed as
 * convertViewContainer. No child ids are searched, so binding fails only on a null root or a root
 * of another type. The inflate overloads create the tree and delegate to bind.
 */
package com.renlano.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renlano.common.R;

/** Binding for trans_view.xml. */
public final class TransViewBinding {
    public final FrameLayout convertViewContainer;

    @NonNull
    private final FrameLayout rootView;

    private TransViewBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout convertViewContainer) {
        this.rootView = rootView;
        this.convertViewContainer = convertViewContainer;
    }

    /**
     * Fails first on null, with message "rootView", and then on type, because the cast throws
     * ClassCastException for a root that is not a FrameLayout.
     */
    public static TransViewBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // AconvertViewContainer is the root cast once more, so the field and getRoot() refer to
        // the same FrameLayout.
        FrameLayout AconvertViewContainer = (FrameLayout) rootView;

        return new TransViewBinding((FrameLayout) rootView, AconvertViewContainer);
    }

    @NonNull
    public static TransViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TransViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches by itself; the addView below does, only when requested, and
        // then parent must not be null.
        View root = inflater.inflate(R.layout.trans_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
