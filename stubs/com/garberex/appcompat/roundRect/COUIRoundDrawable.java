// Stand-in for the vendor UI kit's COUIRoundDrawable: a filled rounded rectangle.
package com.garberex.appcompat.roundRect;

import android.graphics.drawable.GradientDrawable;

public class COUIRoundDrawable extends GradientDrawable {
    public COUIRoundDrawable() {
        setShape(RECTANGLE);
    }
}
