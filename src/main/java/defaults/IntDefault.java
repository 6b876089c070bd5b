/*
 * Integer holder that exposes the Integer entry of DEFAULTS as DEFAULT_VALUE, read when the class
 * loads.
 */
package defaults;

public final class IntDefault extends ValueHolder<Integer> {
   public static final int DEFAULT_VALUE;

   static {
      Object defaultObj = DefaultValueBase.DEFAULTS.get(Integer.class);
      DEFAULT_VALUE = ((Integer) defaultObj).intValue();
   }
}
