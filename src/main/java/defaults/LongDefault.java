/*
 * Long holder; loading the class unboxes the Long entry from DEFAULTS.
 */
package defaults;

public final class LongDefault extends ValueHolder<Long> {
   static {
      Object defaultObj = DefaultValueBase.DEFAULTS.get(Long.class);
      ((Long) defaultObj).longValue();
   }
}
