/*
 * Declares a conversion from a value of type F to a T.
 */
package cloud.torranor

interface Transformer<F, T> {

    fun transform(new: F): T
}
