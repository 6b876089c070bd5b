/*
 * Double holder; loading the class unboxes the Double entry from DEFAULTS.
 */
package defaults;

public final class DoubleDefault extends ValueHolder<Double> {
   static {
      Object defaultObj = DefaultValueBase.DEFAULTS.get(Double.class);
      ((Double) defaultObj).doubleValue();
   }
}
