/*
 * Click listener for a mark image. On click it passes the stored image view and the mark data bean
 * held in a shared Ref.ObjectRef to the MarkImageListener. The ObjectRef is read when the click
 * happens, so the bean delivered is whichever was last stored in it, not the one present when the
 * listener was built.
 */
package app.playback.listener;

import android.view.View;

import com.google.android.material.imageview.ShapeableImageView;
import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.playback.newconvert.view.MarkImageCallbacks;

import app.mark.sort.ConvertContentItem;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class PictureClickListener implements View.OnClickListener {
    public final MarkImageCallbacks.MarkImageListener callback;
    public final ShapeableImageView imageView;
    public final Ref.ObjectRef currentDraviRiaDataBean;
    public final ConvertContentItem markData;

    public PictureClickListener(MarkImageCallbacks.MarkImageListener markImageListener, ShapeableImageView shapeableImageView, ConvertContentItem convertContentItem, Ref.ObjectRef objectRef) {
        this.callback = markImageListener;
        this.imageView = shapeableImageView;
        this.markData = convertContentItem;
        this.currentDraviRiaDataBean = objectRef;
    }

    @Override
    public final void onClick(View view) {
        MarkImageCallbacks.MarkImageListener markImageListener = this.callback;
        ShapeableImageView shapeableImageView = this.imageView;
        Ref.ObjectRef objectRef = this.currentDraviRiaDataBean;
        // The ObjectRef must be non-null or checkNotNullParameter throws. A null callback makes
        // the click do nothing.
        Intrinsics.checkNotNullParameter(objectRef, "$currentDraviRiaDataBean");
        if (markImageListener != null) {
            markImageListener.onMarkImageBound(shapeableImageView, (MarkDataBean) objectRef.element);
        }
    }
}
