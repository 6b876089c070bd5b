/*
 * Defers one of three RemoveItemAnimator static steps on a stored list so it can run later as a
 * Runnable: mode 0 runs animateMoves, 1 runs animateChanges, and any other value runs
 * animateAdditions, each receiving the animator and list given to the constructor.
 */
package com.renlano.common.transition;

import java.util.ArrayList;

public final class RemoveItemRunnable implements Runnable {
    public final int mode;
    public final ArrayList list;
    public final RemoveItemAnimator animator;

    public RemoveItemRunnable(RemoveItemAnimator removeItemAnimator, ArrayList arrayList, int i) {
        this.mode = i;
        this.animator = removeItemAnimator;
        this.list = arrayList;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                RemoveItemAnimator.animateMoves(this.animator, this.list);
                return;
            case 1:
                RemoveItemAnimator.animateChanges(this.animator, this.list);
                return;
            default:
                RemoveItemAnimator.animateAdditions(this.animator, this.list);
                return;
        }
    }
}
