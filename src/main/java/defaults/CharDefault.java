/*
 * Character holder; loading the class unboxes the Character entry from DEFAULTS.
 */
package defaults;

public final class CharDefault extends ValueHolder<Character> {
   static {
      Object defaultObj = DefaultValueBase.DEFAULTS.get(Character.class);
      ((Character) defaultObj).charValue();
   }
}
