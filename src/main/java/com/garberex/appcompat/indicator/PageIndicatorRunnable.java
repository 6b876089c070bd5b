/*
 * Wraps a page indicator so that a call on it can run later. When run, it passes the stored
 * indicator to one of two static COUIPageIndicator methods, chosen by the type code.
 */
package com.garberex.appcompat.indicator;

public final class PageIndicatorRunnable implements Runnable {
    public final int type;
    public final COUIPageIndicator indicator;

    @Override
    public final void run() {
        // Type 0 calls b, and every other value, negative ones included, falls through to f.
        switch (this.type) {
            case 0:
                COUIPageIndicator.b(this.indicator);
                return;
            default:
                COUIPageIndicator.f(this.indicator);
                return;
        }
    }

    public PageIndicatorRunnable(COUIPageIndicator indicator, int type) {
        this.type = type;
        this.indicator = indicator;
    }
}
