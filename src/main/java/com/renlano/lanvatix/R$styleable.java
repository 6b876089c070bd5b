/*
 * Groups attribute identifiers by view: each int array lists attribute ids, and each index
 * constant gives one attribute's position in its array.
 */
package com.renlano.lanvatix;

public final class R$styleable {
    /**
     * The single entry equals R$attr.item_max_wave_radio, so its index constant is 0.
     */
    public static final int[] WaveItemView = {2130969913};
    public static final int WaveItemView_item_max_wave_radio = 0;
    /**
     * Empty array, so no attribute is listed for this view.
     */
    public static final int[] WaveRecyclerView = new int[0];
    public static final int[] WaveViewGradientLayout = {2130968710};
    public static final int WaveViewGradientLayout_backgroundWhole = 0;

    private R$styleable() {
    }
}
