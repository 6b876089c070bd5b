/*
 * Base for typed holders; it makes isEmpty and clear final no-ops.
 */
package defaults;

public abstract class ValueHolder<T> extends DefaultValueBase<T> {
   @Override
   public final void isEmpty() {}

   @Override
   public final void clear() {}
}
