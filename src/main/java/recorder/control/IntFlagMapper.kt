/*
 * Returns 1 only for 1; null or any other value gives 0.
 */
package recorder.control

/** 将整型标志位规整为1或0 */
object IntFlagMapper: (Int?)->Int {
    override fun invoke(value: Int?): Int {
        return if (value == 1) 1 else 0
    }
}
