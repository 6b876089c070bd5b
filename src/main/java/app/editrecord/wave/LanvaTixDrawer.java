/*
 * Contract for drawing a selected time region and its start and end handles on one page, and for
 * refreshing the vertical layout values.
 */
package app.editrecord.wave;

import android.graphics.Canvas;

public interface LanvaTixDrawer {
    void drawEndHandle(Canvas canvas, int pageIndex);

    void drawRegion(Canvas canvas, int pageIndex);

    void drawStartHandle(Canvas canvas, int pageIndex);

    boolean isInWaveView();

    void setMarkWidth(float markWidth);

    void updateDimensions();
}
