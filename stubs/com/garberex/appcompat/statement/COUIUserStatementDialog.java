// Stand-in for the vendor UI kit's COUIUserStatementDialog: a bottom panel with the app's logo, name and
// message, a title, the statement, a protocol line with links, a confirm button and an exit button.
package com.garberex.appcompat.statement;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.panel.COUIBottomSheetDialog;

public class COUIUserStatementDialog extends COUIBottomSheetDialog {
    private final ImageView mLogoView;
    private final TextView mAppNameView;
    private final TextView mAppMessageView;
    private final TextView mTitleView;
    private final TextView mStatementView;
    private final TextView mProtocolView;
    private final COUIButton mBottomButton;
    private final TextView mExitButton;
    private OnButtonClickListener mOnButtonClickListener;

    public interface OnButtonClickListener {
        void onBottomButtonClick();

        void onExitButtonClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /** A row of the dialog's item list. */
    public static class ListItemViewHolder extends RecyclerView.ViewHolder {
        public ListItemViewHolder(View itemView) {
            super(itemView);
        }

        /** A click on the row: the listener gets the row's position. */
        public static void a(OnItemClickListener listener, ListItemViewHolder holder, View view) {
            if (listener != null && holder != null) {
                listener.onItemClick(holder.getBindingAdapterPosition());
            }
        }
    }

    public COUIUserStatementDialog(Context context) {
        super(context, 0);
        Context c = getContext();
        int padding = (int) (24 * c.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding / 2, padding, padding);
        mLogoView = new ImageView(c);
        mLogoView.setVisibility(View.GONE);
        root.addView(mLogoView, new LinearLayout.LayoutParams(padding * 3, padding * 3));
        ((LinearLayout.LayoutParams) mLogoView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        mAppNameView = centered(c, root);
        mAppMessageView = centered(c, root);
        mTitleView = centered(c, root);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setTextSize(20);
        ScrollView scroll = new ScrollView(c);
        mStatementView = new TextView(c);
        mStatementView.setMovementMethod(LinkMovementMethod.getInstance());
        scroll.addView(mStatementView);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        mProtocolView = centered(c, root);
        mProtocolView.setMovementMethod(LinkMovementMethod.getInstance());
        mBottomButton = new COUIButton(c);
        mBottomButton.setOnClickListener(v -> {
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onBottomButtonClick();
            }
        });
        root.addView(mBottomButton);
        mExitButton = centered(c, root);
        mExitButton.setVisibility(View.VISIBLE);
        mExitButton.setOnClickListener(v -> {
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onExitButtonClick();
            }
        });
        setContentView(root);
    }

    private static TextView centered(Context context, LinearLayout parent) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        parent.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private static void show(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setLogoDrawable(Drawable logo) {
        mLogoView.setImageDrawable(logo);
        mLogoView.setVisibility(logo != null ? View.VISIBLE : View.GONE);
    }

    public void setAppName(CharSequence name) {
        show(mAppNameView, name);
    }

    public void setAppMessage(CharSequence message) {
        show(mAppMessageView, message);
    }

    public void setTitleText(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setStatement(CharSequence statement) {
        mStatementView.setText(statement);
    }

    public void setProtocolText(CharSequence text) {
        show(mProtocolView, text);
    }

    public void setBottomButtonText(CharSequence text) {
        mBottomButton.setText(text);
    }

    public void setExitButtonText(CharSequence text) {
        mExitButton.setText(text);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }

    /** The confirm button, for subclasses that gate it. */
    COUIButton getBottomButton() {
        return mBottomButton;
    }
}
