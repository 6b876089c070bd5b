/*
 * Callback that receives the new and previous cloud switch values.
 */
package app.brivezo

interface CloudSwitchListener {

    fun onCloudSwitchChanged(newState: Boolean, oldState: Boolean)
}
