package browsefile.binding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Holds direct references to a content panel's views. The rootView argument is not stored; only
 * the three other views passed in are kept.
 */
public final class ContentPanelBinding {

    @NonNull
    public final ConstraintLayout constraintRoot;

    @NonNull
    public final FrameLayout bottomFrame;

    @NonNull
    public final FrameLayout topFrame;

    public ContentPanelBinding(@NonNull ConstraintLayout rootView,
                                @NonNull ConstraintLayout constraintRoot,
                                @NonNull FrameLayout bottomFrame,
                                @NonNull FrameLayout topFrame) {
        this.constraintRoot = constraintRoot;
        this.bottomFrame = bottomFrame;
        this.topFrame = topFrame;
    }
}
