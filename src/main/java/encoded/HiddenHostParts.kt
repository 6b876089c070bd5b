package encoded

/**
 * The hidden middle parts of the statistics hosts. The source keeps these blank, and nothing decodes them.
 */
object HiddenHostParts {
    val snakeHostPart = ""
    val sndHostPart = ""
}
