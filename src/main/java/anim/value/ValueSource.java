/*
 * Smallest contract for something that yields a current value, returned untyped.
 */
package anim.value;

public interface ValueSource<T> {

    Object getValue();
}
