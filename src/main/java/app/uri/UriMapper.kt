/*
 * Converts a value by a fixed kind chosen at construction: 0 wraps a ByteArray in a ByteBuffer, 1
 * maps a file Uri to a File, 2 takes an HttpUrl's url, and 3 rewrites a named android.resource Uri
 * into its numeric-id form. Any other kind parses a String into a Uri. The value is cast to the
 * type its kind expects, so a mismatched value throws ClassCastException. Kinds 1 and 3 first pass
 * the Uri through isSupportedUri and return null when it is rejected.
 */
package app.uri

import android.content.ContentResolver
import android.net.Uri
import convert.ConvertContext
import http.HttpUrl
import util.ConvertData
import java.io.File
import java.nio.ByteBuffer

class UriMapper(val kind: Int) : Converter<Any?, Any?> {

    override fun convert(value: Any?, context: ConvertContext): Any? {
        return when (kind) {
            // HttpUrl -> its url field
            2 -> {
                (value as HttpUrl).url
            }
            // android.resource Uri with type/name path -> android.resource Uri with numeric id
            3 -> {
                value as Uri
                if (isSupportedUri(value)) {
                    val authority = value.authority ?: ""
                    val resources =
                        context.appContext.packageManager.getResourcesForApplication(authority)
                    val type = value.pathSegments[0]
                    val name = value.pathSegments[1]
                    val id = resources.getIdentifier(name, type, authority)
                    // getIdentifier returns 0 when no resource has that name and type.
                    if (id == 0) {
                        throw IllegalStateException("Invalid android.resource URI: $value")
                    } else {
                        Uri.parse("android.resource://$authority/$id")
                    }
                } else null
            }
            // file Uri -> File
            1 -> {
                value as Uri
                if (isSupportedUri(value)) {
                    val scheme = value.scheme
                    // A Uri with no scheme, which isSupportedUri accepts, falls to the else branch
                    // and uses its whole string as the path.
                    when (scheme) {
                        "file" -> value.path?.let { File(it) }
                        else -> File(value.toString())
                    }
                } else null
            }
            // ByteArray -> ByteBuffer
            0 -> {
                ByteBuffer.wrap(value as ByteArray)
            }
            // String -> Uri
            else -> Uri.parse(value as String)
        }
    }

    fun isSupportedUri(uri: Uri): Boolean {
        return when (kind) {
            1 -> {
                if (ConvertData.isExcludedFileUri(uri)) return false
                val scheme = uri.scheme
                (scheme == null || scheme == ContentResolver.SCHEME_FILE) &&
                        uri.path?.startsWith('/') ?: false && uri.pathSegments.firstOrNull() != null
            }
            else -> {
                uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE && uri.authority != null &&
                        !uri.authority?.isBlank()!! && uri.pathSegments.size == 2
            }
        }
    }
}
