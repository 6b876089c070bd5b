// Stand-in for the vendor UI kit's COUISearchBar: a search field with a cancel button that a toolbar menu
// item shows in place of the toolbar.
package com.garberex.appcompat.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class COUISearchBar extends LinearLayout {
    private final EditText mSearchEditText;
    private final TextView mFunctionalButton;
    private MenuItem mMenuItem;

    public COUISearchBar(Context context) {
        this(context, null);
    }

    public COUISearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mSearchEditText = new EditText(context);
        mSearchEditText.setSingleLine(true);
        addView(mSearchEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mFunctionalButton = new TextView(context);
        mFunctionalButton.setText(android.R.string.cancel);
        addView(mFunctionalButton);
    }

    public EditText getSearchEditText() {
        return mSearchEditText;
    }

    public TextView getFunctionalButton() {
        return mFunctionalButton;
    }

    /** Binds the bar to the toolbar's menu item whose action view it is; gravity says where it opens. */
    public void setAtBehindToolBar(Toolbar toolbar, int gravity, MenuItem menuItem) {
        mMenuItem = menuItem;
    }

    /** Opens the bar over the toolbar and puts the focus in its field. */
    public void showInToolBar() {
        if (mMenuItem != null) {
            mMenuItem.expandActionView();
        }
        setVisibility(View.VISIBLE);
        mSearchEditText.requestFocus();
    }

    /** Closes the bar back into the toolbar's menu item. */
    public void hideInToolBar() {
        if (mMenuItem != null) {
            mMenuItem.collapseActionView();
        }
        mSearchEditText.clearFocus();
    }
}
