// Stand-in for the vendor UI kit's ChoiceListAdapter: the rows of a single or multiple choice dialog list,
// each with a title, an optional summary, a checked state and an enabled state.
package com.garberex.appcompat.dialog.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.TextView;

public class ChoiceListAdapter extends BaseAdapter {
    private final Context mContext;
    private final int mLayoutResId;
    private final CharSequence[] mItems;
    private final CharSequence[] mSummaries;
    private final boolean[] mCheckedItems;
    private final boolean[] mDisabledItems;
    private final boolean mMultiChoice;
    private MultiChoiceItemClickListener mMultiChoiceItemClickListener;

    public interface MultiChoiceItemClickListener {
        void onClick(int position, boolean checked);
    }

    public ChoiceListAdapter(Context context, int layoutResId, CharSequence[] items, CharSequence[] summaries,
            boolean[] checkedItems, boolean[] disabledItems, boolean multiChoice) {
        mContext = context;
        mLayoutResId = layoutResId;
        mItems = items;
        mSummaries = summaries;
        mCheckedItems = checkedItems != null ? checkedItems : new boolean[items.length];
        mDisabledItems = disabledItems != null ? disabledItems : new boolean[items.length];
        mMultiChoice = multiChoice;
    }

    public void setMultiChoiceItemClickListener(MultiChoiceItemClickListener listener) {
        mMultiChoiceItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.length;
    }

    @Override
    public CharSequence getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return position >= mDisabledItems.length || !mDisabledItems[position];
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        TextView title = view.findViewById(android.R.id.text1);
        title.setText(mItems[position]);
        TextView summary = view.findViewById(android.R.id.summary);
        if (summary != null) {
            CharSequence text = mSummaries != null && position < mSummaries.length ? mSummaries[position] : null;
            summary.setText(text);
            summary.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        boolean enabled = isEnabled(position);
        view.setEnabled(enabled);
        title.setEnabled(enabled);
        if (title instanceof Checkable) {
            ((Checkable) title).setChecked(position < mCheckedItems.length && mCheckedItems[position]);
        }
        if (mMultiChoice) {
            // A multiple choice row toggles in place; the dialog stays open.
            view.setOnClickListener(enabled ? v -> {
                mCheckedItems[position] = !mCheckedItems[position];
                notifyDataSetChanged();
                if (mMultiChoiceItemClickListener != null) {
                    mMultiChoiceItemClickListener.onClick(position, mCheckedItems[position]);
                }
            } : null);
        }
        return view;
    }
}
