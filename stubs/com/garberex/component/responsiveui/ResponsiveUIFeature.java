// Stand-in for the vendor UI kit's ResponsiveUIFeature: holds the window features it is sent.
package com.garberex.component.responsiveui;

import androidx.lifecycle.MutableLiveData;

import com.garberex.component.responsiveui.status.WindowFeature;

public class ResponsiveUIFeature {
    public static final Companion Companion = new Companion();

    /** The latest window features. */
    public final MutableLiveData<WindowFeature> b = new MutableLiveData<>();

    public static final class Companion {
        private Companion() {
        }
    }
}
