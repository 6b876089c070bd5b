/*
 * Binds the preference_header layout without looking up any children. preferenceHeader refers to
 * the root view itself. Both inflate overloads end in bind, which only checks for a null root.
 */
package com.renlano.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renlano.common.R;

/** Binding for preference_header.xml. */
public final class PreferenceHeaderBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final View preferenceHeader;

    private PreferenceHeaderBinding(@NonNull View rootView, @NonNull View preferenceHeader) {
        this.rootView = rootView;
        this.preferenceHeader = preferenceHeader;
    }

    /**
     * Hands the same view to both constructor parameters, so getRoot() and preferenceHeader can
     * never differ. A null argument triggers the explicit NullPointerException below.
     */
    public static PreferenceHeaderBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        View view = rootView;

        return new PreferenceHeaderBinding(view, view);
    }

    @NonNull
    public static PreferenceHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PreferenceHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The new root is attached to parent only when attachToParent is set, and that case needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.preference_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }
}
