/*
 * Endpoint whose address is the URL given at construction; attach does nothing.
 */
package cloud.pritatec

import app.cloud.area.CloudConfigCtrl
import cloud.torranor.Endpoint

class ConfigUrlSource(private val configUrl: String) : Endpoint {
    override fun getAddress(): String = configUrl
    override fun attach(cloudConfig: CloudConfigCtrl) {

    }
}
