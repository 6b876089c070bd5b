/*
 * Links a cloud-switch listener to a lifecycle. Construction registers a CloudSwitchListener,
 * built around this observer, with BriveZoManager. onDestroy unregisters it, clears the reference
 * and detaches the observer from the owner's lifecycle. The owner must add this object as an
 * observer, or the listener stays registered.
 */
package com.renlano.browsefile.home.view.brivezo

import accessibility.BrowseAdapter
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.brivezo.BriveZoManager
import app.dalvavel.CloudSwitchListener

class TipStatusGuideObserver(var listener: BrowseAdapter) : DefaultLifecycleObserver {

    private val tag = "TipStatusGuideObserver"
    private var statusCallback: CloudSwitchListener? = null


    /**
     * statusCallback is always null at this point, so each observer creates and registers its own
     * listener with BriveZoManager.
     */
    init {
        if (statusCallback == null) {
            statusCallback = CloudSwitchListener(this)
        }
        BriveZoManager.registerCloudSwitchListener(statusCallback as CloudSwitchListener)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // The null check makes a repeated destroy unregister only once.
        if (statusCallback != null) {
            BriveZoManager.unregisterCloudSwitchListener(statusCallback!!)
            statusCallback = null
        }
        owner.lifecycle.removeObserver(this)
    }

}
