/*
 * Concrete strategy that draws handles as filled circles and supplies a touch slop measured in
 * milliseconds. The base class calls drawHandle for both start and end handles. Each call posts a
 * message to the shared WaveItemHandler: 1 when the handle is hit, 2 otherwise.
 */
package app.editrecord.wave;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.renlano.base.utils.DebugUtil;
import com.renlano.common.R;
import com.renlano.editrecord.views.wave.EditWaveItemView;
import com.renlano.editrecord.views.wave.EditWaveRecyclerView;

public final class RegionCutStrategy extends LanvaTixStrategy {
    public RegionCutStrategy(TypedArray recycledTypedArray, View view) {
        super(view);
    }

    public final void drawHandle(Canvas canvas, Long posTime, boolean triggerAb, int pageIndex, Paint paint) {
        float drawableWidth = getResources2().getDimension(com.renlano.editrecord.R.dimen.edit_hander_riado);
        float lineWidth = this.context.getResources().getDimension(R.dimen.dp1);
        // Shifting x by half the line width centres the circle on the 1 dp tick. A hit handle's
        // radius grows by EditWaveItemView.sPixelsPerMs.
        float x = toPixelX(posTime, pageIndex);
        float width = lineWidth / 2.0f;
        x += width;
        drawableWidth = drawableWidth / 2.0f + (triggerAb ? EditWaveItemView.sPixelsPerMs : 0.0f);
        if (isReversed()) {
            x = (this.view.getWidth() - x) + width;
        }
        canvas.drawCircle(x, this.centerY, drawableWidth, paint);
        if (this.handler != null) {
            if (triggerAb) {
                this.handler.sendEmptyMessage(1);
            } else {
                this.handler.sendEmptyMessage(2);
            }
        } else {
            DebugUtil.e("RegionCutStrategyImp", "drawCircle: mHandler->" + this.handler);
        }
        canvas.save();
    }

    @Override
    public final float getTouchSlop() {
        // Converts half of (handle radius + 1 dp) from pixels to milliseconds across the view
        // width. Example: radius 30, 1 dp = 3 and width 1000 give 33 / 2 / 1000 * 6000 = 99 ms.
        float lineWidth = this.context.getResources().getDimension(R.dimen.dp1);
        float handlerRadius = getResources2().getDimensionPixelSize(com.renlano.editrecord.R.dimen.edit_hander_riado) * 1.0f;
        return (handlerRadius + lineWidth) / 2.0f / this.view.getWidth() * 6000.0f;
    }

    @Override
    public final boolean isInWaveView() {
        return getParentViewGroup() instanceof EditWaveRecyclerView;
    }
}
