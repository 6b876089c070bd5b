/*
 * Supplies a property value. computeValue packs the keyframe bounds and localized progress into
 * one shared FrameData and passes it to getValue. By default, getValue ignores that data and
 * returns the fixed value.
 */
package anim.value;

public class ValueCallback<T> {
    /**
     * Reused on every computeValue call, so its fields are overwritten each time.
     */
    public final FrameData<T> frame = new FrameData<T>();
    public T value = null;
    
    public final T computeValue(
        final float originalFrame,
        final float interpolatedKeyframeProgress, 
        final T startValue, 
        final T endValue, 
        final float linearKeyframeProgress, 
        final float localizedKeyframeProgress, 
        final float overallProgress)
        {
        frame.startValue = startValue;
        frame.endValue = endValue;
        frame.progress = localizedKeyframeProgress;
        return getValue(frame);
    }
    
    public T getValue(FrameData<T> frameData) {
        return value; 
    }
    
    public ValueCallback() {}
    public ValueCallback(T value) {
        this.value = value;
    }
    
}
