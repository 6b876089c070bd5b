package encoded

/**
 * The hidden middle parts of the statistics hosts. The source keeps these blank, and nothing decodes them.
 */
object Logger2 {
    val snakeHostPart = ""
    val sndHostPart = ""
}
