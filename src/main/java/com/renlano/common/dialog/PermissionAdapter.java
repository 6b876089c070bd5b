/*
 * Feeds a list view with permission rows, each showing a title and an optional summary taken from
 * two parallel arrays at the same index. The row count comes from the title array alone. getView
 * inflates the row layout only when no recycled view is given, caches the three child views in a
 * holder stored as the view's tag, and shows a divider under every row except the last.
 */
package com.renlano.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlano.common.R;

public class PermissionAdapter extends BaseAdapter {
    private static final int LAYOUT = R.layout.item_permission_content;
    private final Context mContext;
    private final CharSequence[] mPermissionSummaries;
    private final CharSequence[] mPermissionTitles;

    public static class ViewHolder {
        public ImageView mDivider;
        public TextView mItemView;
        public TextView mSummaryView;

        private ViewHolder() {
        }
    }

    public PermissionAdapter(Context context, CharSequence[] permissionTitles, CharSequence[] permissionSummaries) {
        this.mContext = context;
        this.mPermissionTitles = permissionTitles;
        this.mPermissionSummaries = permissionSummaries;
    }

    /**
     * A shorter or null summary array is tolerated: with 3 titles and 2 summaries, position 2 gets
     * null and its row shows no summary text.
     */
    public CharSequence getSummary(int position) {
        if (this.mPermissionSummaries == null) {
            return null;
        }
        return position < this.mPermissionSummaries.length ? this.mPermissionSummaries[position] : null;
    }

    @Override
    public CharSequence getItem(int position) {
        if (this.mPermissionTitles == null) {
            return null;
        }
        // Unlike getSummary there is no bounds check, so position must be below getCount().
        return this.mPermissionTitles[position];
    }

    @Override
    public int getCount() {
        return this.mPermissionTitles == null ? 0 : this.mPermissionTitles.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(this.mContext).inflate(LAYOUT, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.mItemView = (TextView) view.findViewById(R.id.text_permission_title);
            viewHolder.mSummaryView = (TextView) view.findViewById(R.id.text_permission_summary);
            // findViewById returns null when the inflated layout lacks this id, which is why the
            // divider is null-checked before use.
            viewHolder.mDivider = (ImageView) view.findViewById(com.support.appcompat.R.id.item_divider);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        CharSequence item = getItem(position);
        CharSequence summary = getSummary(position);
        viewHolder.mItemView.setText(item);
        viewHolder.mSummaryView.setText(summary);
        if (viewHolder.mDivider != null) {
            // With 3 rows, positions 0 and 1 show the divider and position 2 hides it, and a
            // single row never shows one; both branches set visibility because a recycled view
            // keeps its previous state.
            if (getCount() > 1 && position != getCount() - 1) {
                viewHolder.mDivider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mDivider.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
