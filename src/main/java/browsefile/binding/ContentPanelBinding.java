/*
 * Holds direct references to a constraint-layout root and its left and right frame containers.
 * There is no binding logic here. The constructor only copies the three views passed in; its
 * rootView argument is not kept.
 */
package browsefile.binding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ContentPanelBinding {

    @NonNull
    public final ConstraintLayout constraintRoot;

    @NonNull
    public final FrameLayout flLeftContainer;

    @NonNull
    public final FrameLayout flRightContainer;

    public ContentPanelBinding(@NonNull ConstraintLayout rootView,
                                @NonNull ConstraintLayout constraintRoot,
                                @NonNull FrameLayout flLeftContainer,
                                @NonNull FrameLayout flRightContainer) {
        this.constraintRoot = constraintRoot;
        this.flLeftContainer = flLeftContainer;
        this.flRightContainer = flRightContainer;
    }
}
