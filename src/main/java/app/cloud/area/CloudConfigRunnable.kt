/*
 * Runs CloudConfigCtrl.init() as a Runnable, logging through the config holder first.
 */
package app.cloud.area

import app.device.CloudHelper

internal class CloudConfigRunnable(private val controller: CloudConfigCtrl) : Runnable {
    override fun run() {
        CloudHelper.getConfigHolder()?.d("CloudConfigCtrl", " running Main Thread", null, emptyArray<Any>())
        controller.init()
    }
}
