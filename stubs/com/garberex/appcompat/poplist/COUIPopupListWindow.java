// Stand-in for the vendor UI kit's COUIPopupListWindow: a popup with a list of items, shown above or below
// an anchor view.
package com.garberex.appcompat.poplist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public class COUIPopupListWindow extends PopupWindow {
    private final Context mContext;
    private final ListView mListView;
    private final List<PopupListItem> mItems = new ArrayList<>();

    public COUIPopupListWindow(Context context) {
        super(context);
        mContext = context;
        mListView = new ListView(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(16 * context.getResources().getDisplayMetrics().density);
        setBackgroundDrawable(background);
        setContentView(mListView);
        setWidth((int) (200 * context.getResources().getDisplayMetrics().density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    public void setItemList(List<PopupListItem> items) {
        mItems.clear();
        mItems.addAll(items);
        List<String> titles = new ArrayList<>();
        for (PopupListItem item : items) {
            titles.add(item.getTitle());
        }
        mListView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, titles) {
            @Override
            public boolean isEnabled(int position) {
                return mItems.get(position).isEnable();
            }
        });
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public void setDismissTouchOutside(boolean dismiss) {
        setOutsideTouchable(dismiss);
        setFocusable(dismiss);
    }

    public void showAtAbove(View anchor) {
        int height = measureHeight(anchor);
        showAsDropDown(anchor, 0, -anchor.getHeight() - height);
    }

    /** Below the anchor when there is room under it, else above it. */
    public void showAtAboveOrBelow(View anchor) {
        int height = measureHeight(anchor);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
        if (location[1] + anchor.getHeight() + height <= screenHeight) {
            showAsDropDown(anchor);
        } else {
            showAsDropDown(anchor, 0, -anchor.getHeight() - height);
        }
    }

    private int measureHeight(View anchor) {
        View content = getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(anchor.getRootView().getHeight(), View.MeasureSpec.AT_MOST));
        return content.getMeasuredHeight();
    }
}
