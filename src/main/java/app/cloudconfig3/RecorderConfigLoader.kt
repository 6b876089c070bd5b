/*
 * Turns the config file into the `supportWpsExport` flag. It reads the file as UTF-8 lines joined
 * with CRLF and logs the text. It then parses the text as JSON and stores whether
 * `isSupportWpsExport` is nonzero in `CloudConfigBootstrap`. The stored flag, updated or not, is
 * the return value.
 */
package app.cloudconfig3

import com.renlano.base.utils.DebugUtil
import org.json.JSONObject
import java.io.File
import java.nio.charset.Charset

internal object RecorderConfigLoader : (File) -> Boolean {

    override fun invoke(file: File): Boolean {
        var sb: StringBuilder? = null
        val absolutePath = file.absolutePath

        absolutePath.let { configPath ->
            val configFile = File(configPath)
            sb = when {
                // A missing path or a directory leaves `sb` null, so nothing is read.
                configFile.isFile -> StringBuilder("")
                else -> null
            }

            if (sb != null) {
                try {
                    val charset = Charset.forName("utf-8")
                    for (line in configFile.readLines(charset)) {
                        sb?.append(line)
                        // Each line gets a trailing CRLF, including the last.
                        sb?.append("\r\n")
                    }
                } finally { }
            }
        }

        DebugUtil.d("CloudConfigUtils", "updateRecorderConfig sb=$sb")

        try {
            // When `sb` is null, `toString()` gives "null", which `JSONObject` rejects; the catch
            // then keeps the previous flag.
            val jSONObject = JSONObject(sb.toString())
            // `optInt` yields 0 for a missing or non-numeric key, so the flag becomes false, while
            // a value of 2 makes it true.
            CloudConfigBootstrap.supportWpsExport = jSONObject.optInt("isSupportWpsExport") != 0
        } catch (e: Exception) {
            DebugUtil.d("CloudConfigUtils", "updateRecorderConfig parse error: $e")
        }
        // Returns the shared flag, which still holds its previous value whenever parsing failed.
        return CloudConfigBootstrap.supportWpsExport
    }
}
