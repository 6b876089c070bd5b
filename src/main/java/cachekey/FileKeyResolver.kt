package cachekey

import keycontext.ResolverContext

import java.io.File

/**
 * [KeyResolver] for a [File]: its path, followed by its last-modified time when
 * [includeLastModified] is set.
 */
class FileKeyResolver(val includeLastModified: Boolean) : KeyResolver<File> {

    /**
     * For example, /a/b.txt last modified at 1000 ms gives "/a/b.txt:1000"; a missing file gives
     * ":0".
     */
    override fun resolve(data: File, context: ResolverContext): String {
        return if (includeLastModified) {
            data.path + ':' + data.lastModified()
        } else
            data.path
    }
}
