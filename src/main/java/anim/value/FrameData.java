/*
 * Mutable holder for one interpolation step: start value, end value and progress.
 */
package anim.value;

public final class FrameData<T> {
    public T startValue;
    public T endValue;
    public float progress;
}
