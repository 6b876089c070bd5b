/*
 * Declares a parameterless producer of a T value.
 */
package cloud.torranor

interface Producer<F, T> {

  fun produce(): T
}
