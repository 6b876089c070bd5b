// Stand-in for the vendor UI kit's COUIPopupWindow: a PopupWindow.
package com.garberex.appcompat.poplist;

import android.content.Context;
import android.widget.PopupWindow;

public class COUIPopupWindow extends PopupWindow {
    public COUIPopupWindow(Context context) {
        super(context);
    }
}
