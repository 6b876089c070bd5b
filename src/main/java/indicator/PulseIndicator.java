/*
 * Holds per-dot scale and alpha that listeners write and draw reads.
 */
package indicator;

public final class PulseIndicator extends BaseIndicator {

    public float[] scales = {1.0f, 1.0f, 1.0f};
    public int[] alphas = {80, 80, 80};
}
