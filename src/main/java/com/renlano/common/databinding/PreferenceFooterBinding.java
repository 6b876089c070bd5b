/*
 * Binds the preference_footer layout, which contributes no looked-up children. The only view it
 * exposes, preferenceHeader, is the root itself. inflate builds the tree and passes it to bind.
 */
package com.renlano.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renlano.common.R;

/** Binding for preference_footer.xml. */
public final class PreferenceFooterBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final View preferenceHeader;

    private PreferenceFooterBinding(@NonNull View rootView, @NonNull View preferenceHeader) {
        this.rootView = rootView;
        this.preferenceHeader = preferenceHeader;
    }

    /**
     * Does no id lookups. Both constructor arguments are the same view, so preferenceHeader and
     * getRoot() always return one object.
     */
    public static PreferenceFooterBinding bind(@NonNull View rootView) {
        // Rejects a null root explicitly, throwing a NullPointerException whose message is
        // "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        View view = rootView;

        return new PreferenceFooterBinding(view, view);
    }

    @NonNull
    public static PreferenceFooterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PreferenceFooterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching happens separately after inflation, so parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.preference_footer, parent, false);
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
