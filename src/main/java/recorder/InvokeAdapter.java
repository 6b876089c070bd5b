/*
 * Implements a one-argument function whose behaviour is picked by an integer tag fixed at
 * construction. Tag 0 uses the target as a RecorderService and ignores the argument, refreshing
 * its UI controller when the record status is 1. Any other tag uses the target as a
 * MarkListAdapter and the argument as a MarkDataBean. It finds the on-screen holder for that bean
 * and passes its picture view to PhotoViewerLauncher, or passes null when none is found.
 */
package recorder;

import common.UnitValue;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import function.SingleArgFunction;

import app.markList.MarkListAdapter;

import app.photoviewer.PhotoViewerLauncher;

import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.recorderservice.RecorderService;

import recorder.control.RecordProcessController;
import control.RecordStatus;
import recorder.control.RecorderUIController;

public final class InvokeAdapter implements SingleArgFunction {
    public final int type;
    public final Object target;

    @Override
    public final Object invoke(Object obj) {
        switch (type) {
            case 0:
                {
                    RecorderService service = (RecorderService) target;
                    UnitValue result;
                    // Every path returns UnitValue.VALUE. update() runs only when the status is 1
                    // and both the process controller and its UI controller are non-null.
                    if (RecordStatus.getState() != 1) {
                        result = UnitValue.VALUE;
                    } else {
                        RecordProcessController controller = service.recordProcessController;
                        if (controller == null) {
                            result = UnitValue.VALUE;
                        } else {
                            RecorderUIController uiController = controller.uiController;
                            if (uiController != null) {
                                uiController.update();
                            }
                            result = UnitValue.VALUE;
                        }
                    }
                    return result;
                }
            case 1:
            default:
                {
                    MarkListAdapter adapter = (MarkListAdapter) target;
                    MarkDataBean bean = (MarkDataBean) obj;
                    ViewGroup list = adapter.recyclerView;
                    if (list != null && bean != null) {
                        // Only children currently attached to the RecyclerView are scanned, so a
                        // bean whose row is off screen finds no holder.
                        int childCount = list.getChildCount();
                        // find the holder bound to this mark and hand its view over
                        for (int i = 0; i < childCount; i++) {
                            RecyclerView recyclerView = adapter.recyclerView;
                            RecyclerView.ViewHolder childViewHolder =
                                    recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                            if (childViewHolder instanceof MarkListAdapter.MarkViewHolder) {
                                MarkListAdapter.MarkViewHolder holder = (MarkListAdapter.MarkViewHolder) childViewHolder;
                                // Matching is by reference identity, so an equal but distinct
                                // MarkDataBean instance does not match.
                                if (holder.markDataBean == bean) {
                                    PhotoViewerLauncher.setTargetView(holder.pictureView);
                                    return null;
                                }
                            }
                        }
                    }
                    // Reached when the list or bean is null or no attached holder matches. The
                    // launcher's target view is then cleared rather than left at an earlier value.
                    PhotoViewerLauncher.setTargetView(null);
                    return null;
                }
        }
    }

    public InvokeAdapter(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }
}
