// Stand-in for the vendor UI kit's SimpleButtonGroupCtrl: controls which buttons of a button group show.
package com.garberex.appcompat.button;

import android.view.View;

import java.util.List;

public class SimpleButtonGroupCtrl {
    /** Shows the first count buttons of the group and hides the others. */
    public static void b(SimpleButtonGroupCtrl ctrl, List<?> buttons, int count) {
        for (int i = 0; i < buttons.size(); i++) {
            Object button = buttons.get(i);
            if (button instanceof View) {
                ((View) button).setVisibility(i < count ? View.VISIBLE : View.GONE);
            }
        }
    }
}
