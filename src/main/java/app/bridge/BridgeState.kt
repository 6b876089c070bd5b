package app.bridge

import util.DimenUtil

/**
 * Whether the "Common" component is there; read once on first use and cached.
 */
object BridgeState {
    @JvmField
    val enabled: Lazy<Boolean> = lazy { DimenUtil.isSupported("Common") }
}
