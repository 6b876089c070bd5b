/*
 * of copies the bytes, so later writes to the caller's array don't change the text; hex and
 * toString rebuild the string on each call.
 */
package hex

/**
 * Bytes shown as lowercase hexadecimal, two digits a byte.
 */
class HexBytes private constructor(private val bytes: ByteArray) {

    fun hex(): String {
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            // Masking turns byte -1 into 255, so it prints ff and both DIGITS indexes stay within
            // 0 to 15.
            val v = b.toInt() and 0xff
            sb.append(DIGITS[v ushr 4]).append(DIGITS[v and 0x0f])
        }
        return sb.toString()
    }

    override fun toString(): String = hex()

    companion object {
        private val DIGITS = "0123456789abcdef".toCharArray()

        @JvmStatic
        fun of(bytes: ByteArray): HexBytes = HexBytes(bytes.copyOf())
    }
}
