/*
 * Base for the summary-and-play area, holding an included play button binding, the area's
 * container, a summary button and the record last given to setRecordInfo. It tracks one observable
 * field, the included play button binding, which subclasses watch as local field 0.
 */
package browsefile.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import accessibility.RecordItem;

public abstract class PlayAreaBaseBinding extends ViewDataBinding {
    @NonNull
    public final PlayButtonBinding playAreaBinding;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final ImageView summaryButton;
    public RecordItem mRecordInfo;

    public PlayAreaBaseBinding(Object _bindingComponent, View _root, PlayButtonBinding playAreaBinding,
                                  ConstraintLayout container, ImageView summaryButton) {
        super(_bindingComponent, _root, 1);
        this.playAreaBinding = playAreaBinding;
        this.container = container;
        this.summaryButton = summaryButton;
    }

    public abstract void setRecordInfo(@Nullable RecordItem recordInfo);
}
