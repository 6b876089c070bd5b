package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.checkbox.COUICheckBox;

/**
 * Views of one picture item: the image and its selection checkbox.
 */
public abstract class PictureItemBinding extends ViewDataBinding {
    public static final int NO_INDEX;
    public final COUICheckBox checkboxSelect;
    public final ImageView pictureView;

    static {
        NO_INDEX = 0;
    }

    public PictureItemBinding(Object obj, View view, COUICheckBox checkboxSelect, ImageView pictureView) {
        super(obj, view, 0);
        this.checkboxSelect = checkboxSelect;
        this.pictureView = pictureView;
    }
}
