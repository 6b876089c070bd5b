/*
 * Describes the cloud-config SDK to a crash-report listener. It reports the version held by a
 * CloudConfigEntry and claims a throwable when any stack frame's class name contains
 * "cloudconfig".
 */
package cloudconfig.callback

import crashreport.CloudConfigListener

internal class CloudConfigCallback(
    private val cloudContext: CloudConfigEntry
) : CloudConfigListener {

    override fun getVersion(): String = cloudContext.version

    override fun isFromCloudConfig(e: Throwable?): Boolean {
        if (e != null) for (stack in e.stackTrace) {
            if (stack.className.contains("cloudconfig")) {
                return true
            }
        }
        return false
    }

    override fun onReady() {}

}
