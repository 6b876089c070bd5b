// Stand-in for the vendor UI kit's COUIAlertDialogBuilder: an appcompat AlertDialog.Builder whose kit
// styles (values/styles_uikit.xml) give the window gravity and, for the loading and progress styles,
// the content view; a dialog can also be created next to an anchor view.
package com.garberex.appcompat.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

public class COUIAlertDialogBuilder extends AlertDialog.Builder {
    /** Windows at least this wide (dp) show the bottom styles in the middle. */
    private static final int LARGE_SCREEN_WIDTH_DP = 600;

    private int mWindowGravity;
    private int mWindowAnimStyle;
    private AlertDialog mDialog;

    public COUIAlertDialogBuilder(Context context) {
        super(context);
        applyStyle();
    }

    public COUIAlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
        applyStyle();
    }

    public COUIAlertDialogBuilder(Context context, int themeResId, int styleResId) {
        super(new ContextThemeWrapper(context, themeResId), styleResId);
        applyStyle();
    }

    private void applyStyle() {
        Context context = getContext();
        int layoutAttr = attr(context, "couiDialogContentLayout");
        int gravityAttr = attr(context, "couiDialogWindowGravity");
        if (layoutAttr == 0 || gravityAttr == 0) {
            return;
        }
        TypedArray array = context.obtainStyledAttributes(new int[]{layoutAttr, gravityAttr});
        int layout = array.getResourceId(0, 0);
        int gravity = array.getInt(1, 0);
        array.recycle();
        if (layout != 0) {
            setView(layout);
        }
        if (gravity != 0) {
            mWindowGravity = gravity == Gravity.BOTTOM ? getBottomAlertDialogWindowGravity(context) : gravity;
            mWindowAnimStyle = gravity == Gravity.BOTTOM ? getBottomAlertDialogWindowAnimStyle(context) : 0;
        }
    }

    private static int attr(Context context, String name) {
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }

    public void setWindowGravity(int gravity) {
        mWindowGravity = gravity;
    }

    public void setWindowAnimStyle(int animStyle) {
        mWindowAnimStyle = animStyle;
    }

    /** Bottom dialogs sit at the bottom of narrow windows and in the middle of wide ones. */
    public int getBottomAlertDialogWindowGravity(Context context) {
        return isLargeScreen(context) ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    public int getBottomAlertDialogWindowAnimStyle(Context context) {
        return isLargeScreen(context) ? android.R.style.Animation_Dialog : android.R.style.Animation_InputMethod;
    }

    private static boolean isLargeScreen(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.screenWidthDp >= LARGE_SCREEN_WIDTH_DP;
    }

    @Override
    public AlertDialog create() {
        mDialog = super.create();
        applyWindow(mDialog.getWindow());
        return mDialog;
    }

    /** A dialog placed just below the anchor view; with no anchor, the usual dialog. */
    public AlertDialog create(View anchor) {
        AlertDialog dialog = create();
        Window window = dialog.getWindow();
        if (anchor != null && window != null && anchor.isAttachedToWindow()) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = location[0];
            params.y = location[1] + anchor.getHeight();
            window.setAttributes(params);
        }
        return dialog;
    }

    /** Applies the window gravity and animation again to the dialog once it shows. */
    public void updateViewAfterShown() {
        if (mDialog != null) {
            applyWindow(mDialog.getWindow());
        }
    }

    private void applyWindow(Window window) {
        if (window == null) {
            return;
        }
        if (mWindowGravity != 0) {
            window.setGravity(mWindowGravity);
        }
        if (mWindowAnimStyle != 0) {
            window.setWindowAnimations(mWindowAnimStyle);
        }
    }
}
