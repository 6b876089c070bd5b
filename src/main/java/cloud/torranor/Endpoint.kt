/*
 * Declares an object bound to a routing configuration that reports its address string.
 */
package cloud.torranor

import app.cloud.area.CloudConfigCtrl

interface Endpoint {

    fun attach(routing: CloudConfigCtrl)

    fun getAddress(): String
}
