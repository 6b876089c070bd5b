/*
 * Declares what a host page calls on a mark delegate. It covers taking the intent and view,
 * showing the button and reading mark state and counts. It also covers position checks, mode and
 * configuration changes, and saving and restoring state through a Bundle.
 */
package mark

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

/**
 * T is declared out and appears in no member, so a MarkDelegate of a subtype can stand where one
 * of a supertype is expected.
 */
interface MarkDelegate<out T : Any> {
    /**
     * The view model that keeps the delegate's state; nullable, callers must handle a null one.
     */
    val viewModelStore: ViewModel?

    fun handleIntent(intent: Intent?)

    fun attachView(view: View?)

    //----------------------------------------------------------------------------------------------
    // Show Button
    //----------------------------------------------------------------------------------------------
    fun setVisible(visibility: Boolean)

    val isEnabled: Boolean

    //----------------------------------------------------------------------------------------------
    // Info()
    //----------------------------------------------------------------------------------------------
    val markState: MutableLiveData<Boolean>?

    val markCount: Int

    val isRecording: Boolean

    val isMarkable: Boolean

    fun isMarked(position: Long): Boolean

    fun isPositionMarked(position: Long): Boolean

    //----------------------------------------------------------------------------------------------
    // Mark operations
    //----------------------------------------------------------------------------------------------

    fun setMode(mode: Int)

    fun onConfigurationChanged(newConfig: Configuration?)

    fun saveState(outState: Bundle)

    /**
     * Takes a non-null Bundle, so a fresh start cannot be signalled by passing null.
     */
    fun restoreState(savedInstanceState: Bundle)
}
