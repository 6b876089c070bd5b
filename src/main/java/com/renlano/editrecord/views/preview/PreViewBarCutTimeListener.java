/*
 * Holds the preview bar so DragBar cut-time callbacks can reach it; the bar creates it in its
 * constructor.
 */
package com.renlano.editrecord.views.preview;

public final class PreViewBarCutTimeListener implements DragBar.CutTimeListener {

    public final GloblePreViewBar preViewBar;

    public PreViewBarCutTimeListener(GloblePreViewBar bar) {
        this.preViewBar = bar;
    }

}
