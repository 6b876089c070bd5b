/*
 * Builds an AlertDialog from its arguments: WAY_TITLE becomes the title, and WAY_CONTENT goes in a
 * padded TextView inside a ScrollView whose measured height is capped by dialog_height. Arguments
 * must be set before the dialog is shown, since requireArguments throws without them.
 */
package upgrade.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog with a title and a long text that scrolls (the plan rules, how to cancel renewal),
 * at most dialog_height pixels high.
 */
public class ScrollableTextFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        TextView content = new TextView(requireContext());
        content.setText(args.getString("WAY_CONTENT"));
        // Converts 24dp to pixels; at density 3 this gives 72 px at the sides and 36 px at the top
        // and bottom.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding / 2, padding, padding / 2);
        int maxHeight = args.getInt("dialog_height", 0);
        ScrollView scroll = new ScrollView(requireContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // After the normal measure, a taller result is clipped to the cap so the text
                // scrolls; 0 or a missing key means no cap.
                if (maxHeight > 0 && getMeasuredHeight() > maxHeight) {
                    setMeasuredDimension(getMeasuredWidth(), maxHeight);
                }
            }
        };
        scroll.addView(content);
        if (maxHeight > 0) {
            scroll.setMinimumHeight(0);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("WAY_TITLE"))
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
