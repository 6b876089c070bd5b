/*
 * Gives typed access to the three children of the item_permission_content layout: a divider image,
 * a summary text and a title text, all under a LinearLayout root. A caller either inflates the
 * layout through one of the inflate methods or binds an existing tree. Either way, bind must find
 * all three children before an instance exists, so a binding never holds a null child.
 */
package com.renlano.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.renlano.common.R;

/** Binding for item_permission_content.xml. */
public final class ItemPermissionContentBinding {
    public final ImageView itemDivider;

    public final TextView textPermissionSummary;

    public final TextView textPermissionTitle;

    @NonNull
    private final LinearLayout rootView;

    private ItemPermissionContentBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemDivider,
            @NonNull TextView textPermissionSummary, @NonNull TextView textPermissionTitle) {
        this.rootView = rootView;
        this.itemDivider = itemDivider;
        this.textPermissionSummary = textPermissionSummary;
        this.textPermissionTitle = textPermissionTitle;
    }

    /**
     * Looks up item_divider, then text_permission_summary, then text_permission_title, leaving the
     * block at the first null. If only text_permission_title is missing, the two earlier lookups
     * succeed and the exception names text_permission_title.
     */
    public static ItemPermissionContentBinding bind(@NonNull View rootView) {
        // On a missing child, id holds the id of the view that was not found.
        int id;
        missingId: {
            id = R.id.item_divider;
            ImageView itemDivider = ViewBindings.findChildViewById(rootView, id);
            if (itemDivider == null) {
                break missingId;
            }

            id = R.id.text_permission_summary;
            TextView textPermissionSummary = ViewBindings.findChildViewById(rootView, id);
            if (textPermissionSummary == null) {
                break missingId;
            }

            id = R.id.text_permission_title;
            TextView textPermissionTitle = ViewBindings.findChildViewById(rootView, id);
            if (textPermissionTitle == null) {
                break missingId;
            }

            return new ItemPermissionContentBinding((LinearLayout) rootView, itemDivider, textPermissionSummary,
                    textPermissionTitle);
        }
        // Turns the numeric id left by the failed step into its resource name so the exception
        // message shows which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemPermissionContentBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the returned root is not attached anywhere, and the caller must add it
        // to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPermissionContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and then adds the root by hand when asked, which needs a
        // non-null parent in that case.
        View root = inflater.inflate(R.layout.item_permission_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
