package defaults;

import java.util.HashMap;

public abstract class DefaultValueBase<T> implements ValueSink {
   public Object value;
   public static final HashMap<Class<?>, Object> DEFAULTS;

   public final Object valueFor(Object input) {
      if (input == null) {
         return input;
      } else {
         this.clear();
         return this.value;
      }
   }

   @Override
   public final void setValue(Object newValue) {
      this.value = newValue;
   }

   static {
      HashMap<Class<?>, Object> defaultsMap = new HashMap<>();
      defaultsMap.put(Integer.class, 0);
      defaultsMap.put(Short.class, (short) 0);
      defaultsMap.put(Long.class, 0L);
      defaultsMap.put(Float.class, 0.0F);
      defaultsMap.put(Double.class, 0.0);
      defaultsMap.put(Boolean.class, false);
      defaultsMap.put(Byte.class, (byte) 0);
      defaultsMap.put(Character.class, '\u0000');
      DEFAULTS = defaultsMap;
   }
}
