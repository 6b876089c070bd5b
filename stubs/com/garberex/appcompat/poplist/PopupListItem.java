// Stand-in for the vendor UI kit's PopupListItem: one entry of a popup list.
package com.garberex.appcompat.poplist;

public class PopupListItem {
    private final String mTitle;
    private final boolean mEnable;

    public PopupListItem(String title, boolean enable) {
        mTitle = title;
        mEnable = enable;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isEnable() {
        return mEnable;
    }
}
