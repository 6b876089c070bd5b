/*
 * Adapts the helper's listener interfaces to a COUIRollingNumberView held in an untyped field and
 * forwards rolling progress and stop to that view's static handlers.
 */
package com.garberex.appcompat.rollingnumber;

public final class RollingNumberViewCallback implements
        COUIRollingNumberHelper.OnRollingStopListener,
        COUIRollingNumberHelper.OnRollingListener,
        COUIRollingNumberHelper.OnTraverseColumnListener {
    /**
     * Held as Object; each callback casts it to the type it needs, so an object of another type
     * fails with ClassCastException at call time.
     */
    public final Object field;

    public RollingNumberViewCallback(Object field) {
        this.field = field;
    }

    @Override
    public final void onRolling(float progress) {
        COUIRollingNumberView.onRollingProgress((COUIRollingNumberView) this.field, progress);
    }

    @Override
    public final void onStop() {
        COUIRollingNumberView.onRollingFinished((COUIRollingNumberView) this.field);
    }

    @Override
    public final void onTraverse(int index, COUIRollingNumberColumn column) {
        ((COUIRollingNumberHelper) this.field).initColumnPaint(index, column);
    }
}
