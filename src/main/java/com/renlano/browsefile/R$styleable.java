/*
 * Holds attribute arrays and their index constants, which are passed to obtainStyledAttributes and
 * then to the getters of the returned TypedArray. Each index is the position of an attribute in
 * its array, so the order of R$attr entries in an array must match the index constants.
 */
package com.renlano.browsefile;

public final class R$styleable {
    /**
     * Reordering this array without changing the five indices below makes getters read the wrong
     * attribute. For example, index 2 currently gives maxWidth, because the array lists
     * indicatorColor, maxHeight and then maxWidth.
     */
    public static final int[] ConvertLoadingView = new int[]{R$attr.indicatorColor, R$attr.maxHeight, R$attr.maxWidth, R$attr.minHeight, R$attr.minWidth};
    public static final int ConvertLoadingView_indicatorColor = 0;
    public static final int ConvertLoadingView_maxHeight = 1;
    public static final int ConvertLoadingView_maxWidth = 2;
    public static final int ConvertLoadingView_minHeight = 3;
    public static final int ConvertLoadingView_minWidth = 4;
    /**
     * This array holds one attribute, so its only valid index is 0, and the TypedArray from it has
     * one slot.
     */
    public static final int[] MyListItemView = new int[]{R$attr.state_list_checked};
    public static final int MyListItemView_state_list_checked = 0;

    private R$styleable() {
    }
}
