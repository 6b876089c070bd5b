// Stand-in for the vendor UI kit's COUIBottomSheetBehavior: a material BottomSheetBehavior whose drag a
// listener can refuse (the sheet then goes back up).
package com.garberex.appcompat.panel;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class COUIBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    private PanelDragListener mPanelDragListener;

    public interface PanelDragListener {
        /** True when the drag is refused. */
        boolean onDragWhileEditing();
    }

    public COUIBottomSheetBehavior() {
        addBottomSheetCallback(new BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == STATE_DRAGGING && mPanelDragListener != null
                        && mPanelDragListener.onDragWhileEditing()) {
                    setState(STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    public void setPanelDragListener(PanelDragListener listener) {
        mPanelDragListener = listener;
    }
}
