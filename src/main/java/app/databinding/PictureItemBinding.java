/*
 * Abstract binding for the item_pop_picture layout that exposes the row's checkbox and picture
 * view as public fields, so adapters can reach them without findViewById. inflate hands the layout
 * id to DataBindingUtil, which returns the concrete binding registered for that layout; the view
 * fields are filled only through the constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.renlano.record.R;

public abstract class PictureItemBinding extends ViewDataBinding {
    public static final int NO_INDEX;
    public final COUICheckBox checkBox;
    public final ImageView ivPopPicture;

    static {
        NO_INDEX = 0;
    }

    /**
     * The trailing 0 passed to ViewDataBinding is the number of observed local fields, and this
     * layout observes none.
     */
    public PictureItemBinding(Object bindingComponent, View view, COUICheckBox checkBox, ImageView ivPopPicture) {
        super(bindingComponent, view, 0);
        this.checkBox = checkBox;
        this.ivPopPicture = ivPopPicture;
    }

    public static PictureItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_pop_picture, root, attachToRoot);
    }
}
