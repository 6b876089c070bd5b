/*
 * Abstract binding for the picture sheet that exposes the toolbar, the picture list, the confirm
 * button, a divider view and the root CoordinatorLayout as public fields. The concrete binding
 * maps these views from the layout and passes them in this constructor's order.
 */
package app.databinding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.toolbar.COUIToolbar;

public abstract class PictureSheetBinding extends ViewDataBinding {
    public final View divider;
    public final COUIButton btnConfirm;
    public final CoordinatorLayout rootView;
    public final COUIRecyclerView rvPopPictures;
    public final COUIToolbar toolbar;

    /**
     * The trailing 0 tells ViewDataBinding that the layout observes no local fields.
     */
    public PictureSheetBinding(Object bindingComponent, View view, View divider, COUIButton btnConfirm, CoordinatorLayout rootView, COUIRecyclerView rvPopPictures, COUIToolbar toolbar) {
        super(bindingComponent, view, 0);
        this.divider = divider;
        this.btnConfirm = btnConfirm;
        this.rootView = rootView;
        this.rvPopPictures = rvPopPictures;
        this.toolbar = toolbar;
    }
}
