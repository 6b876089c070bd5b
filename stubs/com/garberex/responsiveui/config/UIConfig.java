// Stand-in for the vendor UI kit's UIConfig: the window's fold status.
package com.garberex.responsiveui.config;

public class UIConfig {
    public enum Status {
        FOLD, UNFOLD, UNKNOWN
    }
}
