/*
 * Generic ValueHolder for any type that inherits the no-op hooks unchanged.
 */
package defaults;

public final class ObjectHolder<T> extends ValueHolder<T> {}
