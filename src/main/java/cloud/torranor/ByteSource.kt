/*
 * Declares a single source that returns its content as a byte array.
 */
package cloud.torranor

interface ByteSource {

    fun read(): ByteArray
}
