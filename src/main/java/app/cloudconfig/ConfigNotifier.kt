/*
 * When invoked, hands its config list to the center's stateHolder as cached configs.
 */
package app.cloudconfig

import checkupdate.ConfigData

internal class ConfigNotifier(
    val configList: List<ConfigData>,
    val center: ConfigCenter,
    val callback: Function2<*, *, *>
) : () -> Unit {

    override fun invoke() {
        center.stateHolder.onConfigCached(configList)
    }
}
