/*
 * A LinearLayoutManager for the waveform list that always reports it can scroll horizontally and
 * catches IndexOutOfBoundsException during layout. smoothScrollToPosition runs a scroller that
 * moves the target item until its end lines up with the list's end.
 */
package com.renlano.lanvatix.wave.view;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class WaveLinearLayoutManager extends LinearLayoutManager {
    @Override
    public final boolean canScrollHorizontally() {
        // Returns true whatever orientation the manager was built with.
        return true;
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is created for every call.
        ScrollToPositionScroller scrollToPositionScroller = new ScrollToPositionScroller(recyclerView.getContext());
        scrollToPositionScroller.setTargetPosition(position);
        startSmoothScroll(scrollToPositionScroller);
    }

    public WaveLinearLayoutManager(Context context) {
        super(context);
    }

    public final class ScrollToPositionScroller extends LinearSmoothScroller {
        public ScrollToPositionScroller(Context context) {
            super(context);
        }

        @Override
        public final int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Ignores the snap preference and aligns ends. For a view end at 900 and a box end at
            // 1080, the result is 180.
            return boxEnd - viewEnd;
        }

        @Override
        public final PointF computeScrollVectorForPosition(int targetPosition) {
            // The scroll direction comes from the enclosing layout manager.
            return WaveLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        public final int getHorizontalSnapPreference() {
            // 1 is LinearSmoothScroller's SNAP_TO_END, consistent with the end alignment in
            // calculateDtToFit.
            return 1;
        }

        @Override
        public final int getVerticalSnapPreference() {
            return 1;
        }
    }
}
