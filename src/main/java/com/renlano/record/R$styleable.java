/*
 * Pairs the attribute id array CustomButtonView with index constants 0 through 5 that give each
 * attribute's position in it; the private constructor blocks instantiation.
 */
package com.renlano.record;

public final class R$styleable {
    public static final int CustomButtonView_button_enable = 0x00000000;
    public static final int CustomButtonView_button_light_img = 0x00000001;
    public static final int CustomButtonView_button_light_text_color = 0x00000002;
    public static final int CustomButtonView_button_text = 0x00000003;
    public static final int CustomButtonView_button_un_light_img = 0x00000004;
    public static final int CustomButtonView_button_un_light_text_color = 0x00000005;
    /**
     * Positions must match the index constants: CustomButtonView_button_text is 3, and element 3
     * is 2130968793, the value of R$attr.button_text.
     */
    public static final int[] CustomButtonView = {
        2130968790, 2130968791, 2130968792, 2130968793,
        2130968794, 2130968795
    };

    private R$styleable() {
    }
}
