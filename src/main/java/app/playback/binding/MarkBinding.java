/*
 * Holds direct references to the views of a mark layout, found by ID under a given root view. bind
 * looks up each required child in a fixed order, with one nested null check per view, and
 * constructs the holder only once every lookup succeeds. The shared viewId variable records the ID
 * currently being looked up, so a failure names exactly which view was missing.
 */
package app.playback.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;

import com.renlano.common.widget.AnimateColorTextView;
import com.renlano.playback.R;
import com.renlano.playback.newconvert.view.TransferAnimationTextView;
import com.renlano.playback.view.RepeatAnimationTextView;

import androidx.viewbinding.ViewBindings;

/**
 * A plain holder with no lookup logic of its own, normally obtained through bind. Its fields are
 * final and set once in the constructor.
 */
public final class MarkBinding {
    public final FrameLayout layoutMark;
    public final FrameLayout layoutMarkList;
    public final TextView layoutMarkPhoto;
    public final FrameLayout layoutSummary;
    public final FrameLayout layoutTransferText;
    public final View spaceBottomViewTop;
    public final TextView tvMark;
    public final AnimateColorTextView tvMarkList;
    public final RepeatAnimationTextView tvSummary;
    public final View viewLineMarkBottom;
    public final TransferAnimationTextView viewTransferText;

    /**
     * Performs no null checks, unlike bind, so it stores whatever views it is given.
     */
    public MarkBinding(FrameLayout layoutMark, FrameLayout layoutMarkList, TextView layoutMarkPhoto, FrameLayout layoutSummary, FrameLayout layoutTransferText, View spaceBottomViewTop, TextView tvMark, AnimateColorTextView tvMarkList, RepeatAnimationTextView tvSummary, View viewLineMarkBottom, TransferAnimationTextView viewTransferText) {
        this.layoutMark = layoutMark;
        this.layoutMarkList = layoutMarkList;
        this.layoutMarkPhoto = layoutMarkPhoto;
        this.layoutSummary = layoutSummary;
        this.layoutTransferText = layoutTransferText;
        this.spaceBottomViewTop = spaceBottomViewTop;
        this.tvMark = tvMark;
        this.tvMarkList = tvMarkList;
        this.tvSummary = tvSummary;
        this.viewLineMarkBottom = viewLineMarkBottom;
        this.viewTransferText = viewTransferText;
    }

    /**
     * Returns a binding for the given root, or throws NullPointerException naming the first
     * required ID that is not found below the root.
     */
    public static MarkBinding bind(View view) {
        // viewId is reassigned just before each lookup, so when a lookup returns null it still
        // holds that view's ID for the exception message.
        int viewId = R.id.flow_mark_layout;
        // The Flow is only checked for presence and is not kept as a field. If it is absent, bind
        // throws with the Flow's ID before looking up anything else.
        if (((Flow) ViewBindings.findChildViewById(view, viewId)) != null) {
            viewId = R.id.layout_mark;
            FrameLayout layoutMark = (FrameLayout) ViewBindings.findChildViewById(view, viewId);
            if (layoutMark != null) {
                viewId = R.id.layout_mark_list;
                FrameLayout layoutMarkList = (FrameLayout) ViewBindings.findChildViewById(view, viewId);
                if (layoutMarkList != null) {
                    viewId = R.id.layout_mark_photo;
                    TextView layoutMarkPhoto = (TextView) ViewBindings.findChildViewById(view, viewId);
                    if (layoutMarkPhoto != null) {
                        viewId = R.id.layout_summary;
                        FrameLayout layoutSummary = (FrameLayout) ViewBindings.findChildViewById(view, viewId);
                        if (layoutSummary != null) {
                            viewId = R.id.layout_transfer_text;
                            FrameLayout layoutTransferText = (FrameLayout) ViewBindings.findChildViewById(view, viewId);
                            if (layoutTransferText != null) {
                                viewId = R.id.space_bottom_view_top;
                                // Looked up as a plain View, so any view type with this ID passes.
                                // The typed lookups cast their results, so a view of the wrong
                                // type there throws ClassCastException rather than this method's
                                // NullPointerException.
                                View spaceBottomViewTop = ViewBindings.findChildViewById(view, viewId);
                                if (spaceBottomViewTop != null) {
                                    viewId = R.id.tv_mark;
                                    TextView tvMark = (TextView) ViewBindings.findChildViewById(view, viewId);
                                    if (tvMark != null) {
                                        viewId = R.id.tv_mark_list;
                                        AnimateColorTextView tvMarkList = (AnimateColorTextView) ViewBindings.findChildViewById(view, viewId);
                                        if (tvMarkList != null) {
                                            viewId = R.id.tv_summary;
                                            RepeatAnimationTextView tvSummary = (RepeatAnimationTextView) ViewBindings.findChildViewById(view, viewId);
                                            if (tvSummary != null) {
                                                viewId = R.id.view_line_mark_bottom;
                                                View viewLineMarkBottom = ViewBindings.findChildViewById(view, viewId);
                                                if (viewLineMarkBottom != null) {
                                                    viewId = R.id.view_transfer_text;
                                                    TransferAnimationTextView viewTransferText = (TransferAnimationTextView) ViewBindings.findChildViewById(view, viewId);
                                                    if (viewTransferText != null) {
                                                        // Reached only when the Flow and all eleven stored
                                                        // views were found.
                                                        return new MarkBinding(layoutMark, layoutMarkList, layoutMarkPhoto, layoutSummary, layoutTransferText, spaceBottomViewTop, tvMark, tvMarkList, tvSummary, viewLineMarkBottom, viewTransferText);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed check falls through to here, and getResourceName turns the ID into its full
        // resource name. For example, if layout_mark, layout_mark_list and layout_mark_photo are
        // found but layout_summary is not, viewId still equals R.id.layout_summary and the message
        // names it.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}
