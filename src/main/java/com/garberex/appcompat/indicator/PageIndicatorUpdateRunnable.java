/*
 * Stores a page indicator together with a position, a fractional offset and an animate flag at
 * construction. run() passes them unchanged to one of two static COUIPageIndicator methods, chosen
 * by the type code. All fields are final, so the call made later uses exactly the values given to
 * the constructor.
 */
package com.garberex.appcompat.indicator;

public final class PageIndicatorUpdateRunnable implements Runnable {
    public final int type;
    public final COUIPageIndicator indicator;
    public final int position;
    public final float positionOffset;
    public final boolean animate;

    @Override
    public final void run() {
        // Type 0 calls c, and any other type calls d, both with the same three arguments.
        switch (this.type) {
            case 0:
                COUIPageIndicator.c(this.indicator, this.position, this.positionOffset, this.animate);
                return;
            default:
                COUIPageIndicator.d(this.indicator, this.position, this.positionOffset, this.animate);
                return;
        }
    }

    /**
     * The type comes last here but is tested first in run(), so callers must not swap it with
     * position.
     */
    public PageIndicatorUpdateRunnable(COUIPageIndicator indicator, int position, float positionOffset, boolean animate, int type) {
        this.type = type;
        this.indicator = indicator;
        this.position = position;
        this.positionOffset = positionOffset;
        this.animate = animate;
    }
}
