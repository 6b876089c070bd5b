/*
 * Accepts only files named exactly TapManifest, the plugin manifest.
 */
package app.config3

import java.io.File
import java.io.FileFilter

internal val ManifestFileFilter = object : FileFilter {
    override fun accept(pathname: File): Boolean {
        return pathname.name == "TapManifest"
    }
}
