/*
 * Shape drawable that rebuilds a fully rounded rectangle on every bounds change. All corner radii
 * equal half the shorter side, which gives a pill, or a circle for square bounds.
 */
package cloud.ui;

import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import androidx.annotation.NonNull;

public final class RoundRectDrawable extends ShapeDrawable {

    @Override
    public void onBoundsChange(@NonNull Rect bounds) {
        switch (mMode) {
            case 0:
                super.onBoundsChange(bounds);
                // Both branches compute the same radius, so every mMode value draws the same
                // shape. For example, bounds of 200 by 60 give a radius of 30.
                float radius = (float) Math.min(bounds.right - bounds.left, bounds.bottom - bounds.top) / 2.0F;
                float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
                this.setShape(new RoundRectShape(radii, null, null));
                return;
            default:
                super.onBoundsChange(bounds);
                float data = (float) Math.min(bounds.right - bounds.left, bounds.bottom - bounds.top) / 2.0F;
                float[] f = new float[]{data, data, data, data, data, data, data, data};
                this.setShape(new RoundRectShape(f, null, null));
                return;
        }
    }

    public final int mMode;


    public RoundRectDrawable(int mode) {
        mMode = mode;
    }
}
