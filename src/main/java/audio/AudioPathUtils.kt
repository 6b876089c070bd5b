/*
 * Holds the accepted audio MIME types and builds single-quoted path literals. For example,
 * recordingPath("Call") gives 'Music/Recordings/Call/' when the separator is a slash.
 */
package audio

import java.io.File

internal object AudioPathUtils {

    val AUDIO_MIME_TYPES = arrayOf(
        "audio/amr",
        "audio/x-wav",
        "audio/mpeg",
        "audio/amr-wb",
        "audio/aac-adts",
        "audio/aac"
    )

    fun addTypeIds(argList: MutableList<Int>) {
        argList.add(1)
        argList.add(2)
        argList.add(3)
        argList.add(4)
    }

    fun recordingPath(relativePath: String) =
        quote("Music/Recordings/${relativePath}${File.separator}")

    fun quote(s: String): String = "'${s}'"
}
