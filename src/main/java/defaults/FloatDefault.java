/*
 * Float holder; loading the class unboxes the Float entry from DEFAULTS.
 */
package defaults;

public final class FloatDefault extends ValueHolder<Float> {
   static {
      Object defaultObj = DefaultValueBase.DEFAULTS.get(Float.class);
      ((Float) defaultObj).floatValue();
   }
}
