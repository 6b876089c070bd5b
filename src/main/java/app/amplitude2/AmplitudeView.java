/*
 * Draws the amplitude list held by a GloblePreViewBar parent as a row of vertical bars, and draws
 * nothing under any other parent. Heights are scaled so that the largest amplitude fills the view
 * height. The parent supplies each bar's top, bottom, start offset and width. Long recordings are
 * reduced to roughly 188 bars, each the RMS of a bucket of samples; otherwise one bar is drawn per
 * sample. Callers set the public paint and verticalInset fields, which are read on every draw.
 */
package app.amplitude2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewParent;

import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.editrecord.views.preview.GloblePreViewBar;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class AmplitudeView extends View {
    public Paint paint;
    public float verticalInset;

    /**
     * Logs the force-dark setting only on Android Q or later. Any exception from that check is
     * logged and swallowed, so construction still completes.
     */
    public AmplitudeView(Context context) {
        super(context);
        try {
            if (BaseUtil.isAndroidQOrLater()) {
                DebugUtil.i("AmplitudeView", "isForceDarkAllowed: " + isForceDarkAllowed());
            }
        } catch (Exception e) {
            DebugUtil.e("AmplitudeView", "isForceDarkAllowed()" , e);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        GloblePreViewBar globlePreViewBar;
        ViewParent parent = this.getParent();
        if (parent instanceof GloblePreViewBar) {
            globlePreViewBar = (GloblePreViewBar) parent;
        } else {
            globlePreViewBar = null;
        }
        GloblePreViewBar bar = globlePreViewBar;
        if (bar != null) {
            List amplitudes = bar.getAmplitudes();
            if (amplitudes != null && !amplitudes.isEmpty()) {
                // The list is raw, so the maximum is cast to Integer. A zero maximum is raised to
                // 1 to avoid dividing by zero, which leaves every bar at zero height.
                int amplitudeMax = (Integer) Collections.max(amplitudes);
                if (amplitudeMax == 0) {
                    amplitudeMax = 1;
                }

                // Pixels per amplitude unit: a 200-pixel view with a maximum of 50 gives 4, so an
                // amplitude of 25 maps to 100 pixels.
                float normal = (float) this.getHeight() / (float) amplitudeMax;
                int size = amplitudes.size();
                boolean reverseLayout = bar.getReverseLayout();
                int row = 0;
                float sequence;
                // Long recordings: squeeze the amplitudes into 188 bars, each the RMS of its bucket
                if (bar.getTotalTime() >= (long) 13160 && (sequence = (float) size) >= 188.0F) {
                    // Bucket width in samples, at least 1 on this path. With 376 samples it is
                    // 2.0: the first bar is sample 0 alone, then j steps 2, 4, ... 376, and each
                    // bar is the RMS of samples preRow up to j, giving 189 bars before row passes
                    // size.
                    float interval = sequence / 188.0F;
                    float remainder = 0.0F;
                    int i = 0;
                    int preRow = 0;
                    // Because j stays at most size, subList(preRow, j) is always in range. row,
                    // the rounded running total of interval, becomes the next j.
                    for(int j = 0; j <= size; j=row) {
                        // Stops drawing if the bucket end fails to move past the previous one.
                        if (preRow > 0 && preRow >= j) {
                            DebugUtil.w("AmplitudeView", "preIndex = index don't draw amplitude.");
                            break;
                        }

                        int amplitude;
                        if (j == 0) {
                            amplitude = ((Integer) amplitudes.get(0)).intValue();
                        } else {
                            List positionSublist = amplitudes.subList(preRow, j);
                            if (positionSublist != null && !positionSublist.isEmpty()) {
                                int listSize = positionSublist.size();
                                double powerSum = 0.0;
                                Iterator iterator = positionSublist.iterator();
                                while(iterator.hasNext()) {
                                    int realAmplitude = ((Integer) iterator.next()).intValue();
                                    powerSum += (realAmplitude * realAmplitude);
                                }

                                // Root mean square of the bucket, so loud samples weigh more than
                                // they would in a plain average.
                                amplitude = (int) Math.sqrt(powerSum / listSize);
                            } else {
                                amplitude = 0;
                            }
                        }

                        remainder += interval;
                        row = Math.round(remainder);
                        float bottomY = bar.getBarBottomY((float) amplitude * normal) + this.verticalInset;
                        float topY = bar.getBarTopY((float) amplitude * normal) - this.verticalInset;
                        // Each bar starts two widths after the previous one, which leaves a gap as
                        // wide as a bar. A width of 3 puts bar 2 at startOffset plus 12 to 15.
                        float amplitudeX = bar.getStartOffset() + ((float) i * bar.getAmplitudeWidth() + (float) i * bar.getAmplitudeWidth());
                        float amplitudeX2 = amplitudeX + bar.getAmplitudeWidth();
                        // When the span is under one pixel, half a pixel is added at each end so a
                        // near-silent sample still shows.
                        if (topY - bottomY < 1) {
                            bottomY -= (float) 1 / 2.0F;
                            topY += (float) 1 / 2.0F;
                        }

                        // Mirrors both edges against the view width so the bars run from the
                        // right.
                        if (reverseLayout) {
                            amplitudeX = (float) this.getWidth() - amplitudeX;
                            amplitudeX2 = (float) this.getWidth() - amplitudeX2;
                        }

                        canvas.drawRect(amplitudeX, bottomY, amplitudeX2, topY, this.paint);
                        canvas.save();
                        ++i;
                        preRow = j;
                    }
                } else {
                    int i = 0;
                    // One bar per sample, with the same scaling, spacing, minimum span and
                    // mirroring as the bucketed path.
                    for(int count = size; i < count; ++i) {
                        int amplitude = ((Integer) amplitudes.get(i)).intValue();
                        float bottomY = bar.getBarBottomY((float) amplitude * normal) + this.verticalInset;
                        float topY = bar.getBarTopY((float) amplitude * normal) - this.verticalInset;
                        float amplitudeX = bar.getStartOffset() + ((float) i * bar.getAmplitudeWidth() + (float)i * bar.getAmplitudeWidth());
                        float amplitudeX2 = amplitudeX + bar.getAmplitudeWidth();
                        if (topY - bottomY < 1) {
                            bottomY -= (float) 1 / 2.0F;
                            topY += (float) 1 / 2.0F;
                        }

                        if (reverseLayout) {
                            amplitudeX = (float) this.getWidth() - amplitudeX;
                            amplitudeX2 = (float) this.getWidth() - amplitudeX2;
                        }

                        canvas.drawRect(amplitudeX, bottomY, amplitudeX2, topY, this.paint);
                        canvas.save();
                    }
                }
            }
        }

        super.onDraw(canvas);
    }
}
