// Stand-in for the vendor UI kit's WindowFeature: the window's fold features as last reported.
package com.garberex.component.responsiveui.status;

public class WindowFeature {
}
