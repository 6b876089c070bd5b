/*
 * Byte holder; loading the class unboxes the Byte entry from DEFAULTS.
 */
package defaults;

public final class ByteDefault extends ValueHolder<Byte> {
   static {
      Object defaultObj = DefaultValueBase.DEFAULTS.get(Byte.class);
      ((Byte) defaultObj).byteValue();
   }
}
