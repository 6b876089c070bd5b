/*
 * Short holder; loading the class unboxes the Short entry from DEFAULTS.
 */
package defaults;

public final class ShortDefault extends ValueHolder<Short> {
   static {
      Object defaultObj = DefaultValueBase.DEFAULTS.get(Short.class);
      ((Short) defaultObj).shortValue();
   }
}
