/*
 * Generic supplier whose single method returns a value of type T.
 */
package app.config;

public interface Supplier2<T> {
    T get();
}
