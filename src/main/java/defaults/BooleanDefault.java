/*
 * Boolean holder; loading the class unboxes the Boolean entry from DEFAULTS.
 */
package defaults;

public final class BooleanDefault extends ValueHolder<Boolean> {
   static {
      Object valueObj = DefaultValueBase.DEFAULTS.get(Boolean.class);
      ((Boolean) valueObj).booleanValue();
   }
}
