package mark

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.MutableLiveData

/**
 * T appears in no member signature, so declaring it out costs nothing.
 */
interface MarkDelegate<out T : Any> {
    /**
     * Nullable; callers must handle a null store.
     */
    fun getViewModelStore(): ViewModelStore?

    fun handleIntent(intent: Intent?)

    fun attachView(view: View)

    //----------------------------------------------------------------------------------------------
    // Show Button
    //----------------------------------------------------------------------------------------------
    fun setVisible(visibility: Boolean)

    /**
     * Separate from setVisible. Visibility and enabled state are queried independently.
     */
    fun isEnabled(): Boolean

    //----------------------------------------------------------------------------------------------
    // Info()
    //----------------------------------------------------------------------------------------------
    fun getMarkState(): MutableLiveData<Boolean>?

    fun getMarkCount(): Int

    fun isRecording(): Boolean

    fun isMarkable(): Boolean

    /**
     * Both checks take a Long position. Which one applies depends on the implementation.
     */
    fun isMarked(position: Long): Boolean

    fun isPositionMarked(position: Long): Boolean

    //----------------------------------------------------------------------------------------------
    // Mark operations
    //----------------------------------------------------------------------------------------------

    fun setMode(mode: Int)

    fun onConfigurationChanged(newConfig: Configuration?)

    /**
     * Pairs with restoreState. Both must cover the same keys for the state to survive recreation.
     */
    fun saveState(outState: Bundle)

    /**
     * Takes null, so it is also called on a first creation with no saved state.
     */
    fun restoreState(savedInstanceState: Bundle?)
}
