/*
 * Assigns each bindable name a fixed integer id, from 0 for _all up to 4.
 */
package com.renlano.base;

public class BR {
    public static final int _all = 0;

    public static final int editViewModel = 1;

    public static final int itemRecord = 2;

    public static final int recordControlOnClickListener = 3;

    public static final int viewModel = 4;
}
