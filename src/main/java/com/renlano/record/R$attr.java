/*
 * Holds integer ids for six custom attributes in a class that cannot be instantiated; the same six
 * values, in the same order, make up R$styleable.CustomButtonView.
 */
package com.renlano.record;

public final class R$attr {
    public static final int button_enable = 2130968790;
    public static final int button_light_img = 2130968791;
    public static final int button_light_text_color = 2130968792;
    public static final int button_text = 2130968793;
    public static final int button_un_light_img = 2130968794;
    public static final int button_un_light_text_color = 2130968795;

    private R$attr() {
    }
}
