/*
 * Holds the animatable parts of a transform as final fields set once by the constructor. These are
 * anchor, position, scale, rotation, skew, skew angle, and start, end and overall opacity. The
 * no-argument constructor leaves every part null, so readers must treat each field as optional.
 */
package anim.keyframe;

import android.graphics.PointF;

import com.oplus.anim.j_2;

import app.ui.callback.AnimationContext;
import content.ContentNode;
import crash.ReportBuilder;
import model.AnimatableDataSource;

public final class AnimatableTransform implements AnimatableDataSource {

    public final ReportBuilder anchor;
    public final AnimatableValue<PointF, PointF> position;
    public final AnimatableKeyframes scale;
    public final FloatKeyframes rotation;
    public final AnimatableKeyframes skew;
    public final FloatKeyframes startOpacity;
    public final FloatKeyframes endOpacity;
    public final FloatKeyframes skewAngle;
    public final FloatKeyframes opacity;

    public AnimatableTransform() {
        this(null, null, null, null, null, null, null, null, null);
    }

    /**
     * Arguments follow field order, and any of them may be null; each is stored exactly as given.
     */
    public AnimatableTransform(ReportBuilder anchor,
                               AnimatableValue<PointF, PointF> position,
                               AnimatableKeyframes scale,
                               FloatKeyframes rotation,
                               AnimatableKeyframes skew,
                               FloatKeyframes startOpacity,
                               FloatKeyframes endOpacity,
                               FloatKeyframes skewAngle,
                               FloatKeyframes opacity) {
        this.anchor = anchor;
        this.position = position;
        this.scale = scale;
        this.rotation = rotation;
        this.skew = skew;
        this.startOpacity = startOpacity;
        this.endOpacity = endOpacity;
        this.skewAngle = skewAngle;
        this.opacity = opacity;
    }
    @Override
    public ContentNode toContent(j_2 drawable, com.oplus.anim.a_2 composition, AnimationContext layer) {
        return null;
    }
}
