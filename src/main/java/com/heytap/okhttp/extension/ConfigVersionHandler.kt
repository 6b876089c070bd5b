/*
 * Reads the TAP-APP-CONF-VER response header, formatted as productId:version, and tells the config
 * client about a new version only when the product id matches its own.
 */
package com.heytap.okhttp.extension

import app.cloud.area.CloudConfigCtrl
import ext.orZero
import app.net2.ConfigUpdater

class ConfigVersionHandler(
    private val client: CloudConfigCtrl,
    private val productId: String
) : ConfigUpdater {

    override fun transform(url: String,
                           header: (String) -> String?) {
        val ver = header("TAP-APP-CONF-VER")
        if (ver == null) {
            return
        }
        val section = ver.split(":")
        if (section.size >= 2) {
            val pid = section.first()
            // E.g. "p1:7:x" gives pid p1 and version 7, and any parts after the second are
            // ignored.
            val ver = section[1].toIntOrNull().orZero()
            if (pid == productId) {
                client.onNewVersion(ver)
            }
        }
    }
}
