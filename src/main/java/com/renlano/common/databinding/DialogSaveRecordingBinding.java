/*
 * Wraps the dialog_save_recording layout, whose root is a LinearLayout, exposing its checkbox,
 * edit field and note text as typed fields so callers need no id lookups. Both inflate methods
 * build the view tree and pass it to bind, which resolves every child or fails at once. bind can
 * also be called directly on a tree inflated elsewhere. All fields are set once in the private
 * constructor and never change.
 */
package com.renlano.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.renlano.common.R;
import com.garberex.appcompat.edittext.COUIEditText;

/** Binding for dialog_save_recording.xml. */
public final class DialogSaveRecordingBinding {
    public final COUICheckBox cbSummary;

    public final COUIEditText couiEdit;

    public final TextView dlgRenameNote;

    @NonNull
    private final LinearLayout rootView;

    private DialogSaveRecordingBinding(@NonNull LinearLayout rootView, @NonNull COUICheckBox cbSummary,
            @NonNull COUIEditText couiEdit, @NonNull TextView dlgRenameNote) {
        this.rootView = rootView;
        this.cbSummary = cbSummary;
        this.couiEdit = couiEdit;
        this.dlgRenameNote = dlgRenameNote;
    }

    /**
     * Searches the children in a fixed order, cb_summary, coui_edit, then dlg_rename_note, and
     * stops at the first one not found. The root must be a LinearLayout, or the cast in the return
     * throws ClassCastException.
     */
    public static DialogSaveRecordingBinding bind(@NonNull View rootView) {
        // On a missing child, id holds the id of the view that was not found.
        int id;
        // Breaking out of this labeled block skips the return and reaches the throw with id still
        // naming the failed lookup. For example, if coui_edit is absent, cb_summary was already
        // found, dlg_rename_note is never searched, and the message carries coui_edit's resource
        // name.
        missingId: {
            id = R.id.cb_summary;
            COUICheckBox cbSummary = ViewBindings.findChildViewById(rootView, id);
            if (cbSummary == null) {
                break missingId;
            }

            id = R.id.coui_edit;
            COUIEditText couiEdit = ViewBindings.findChildViewById(rootView, id);
            if (couiEdit == null) {
                break missingId;
            }

            id = R.id.dlg_rename_note;
            TextView dlgRenameNote = ViewBindings.findChildViewById(rootView, id);
            if (dlgRenameNote == null) {
                break missingId;
            }

            return new DialogSaveRecordingBinding((LinearLayout) rootView, cbSummary, couiEdit, dlgRenameNote);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DialogSaveRecordingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSaveRecordingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets parent only to build layout parameters, with attaching switched off,
        // and attaching happens separately below, so parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_save_recording, parent, false);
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
