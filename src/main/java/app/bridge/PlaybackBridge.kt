/*
 * Holds one feature switch: DimenUtil.isSupported for "Playback", computed on first read.
 */
package app.bridge

import util.DimenUtil

internal object PlaybackBridge {

    val enabled by lazy { DimenUtil.isSupported("Playback") }
}
