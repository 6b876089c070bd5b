/*
 * Generic base subclass whose isEmpty and clear hooks do nothing.
 */
package defaults;

public final class GenericBox<T> extends DefaultValueBase<T> {
   @Override
   public final void isEmpty() {}

   @Override
   public final void clear() {}
}
