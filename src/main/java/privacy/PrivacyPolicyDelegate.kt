/*
 * Declares the lifecycle, back-press, configuration and state-saving calls a host forwards to a
 * privacy policy page, plus queries for its policy version and finishing state.
 */
package privacy

import android.content.res.Configuration
import android.os.Bundle

interface PrivacyPolicyDelegate {
    fun onCreate(savedInstanceState: Bundle?)
    fun onResume()

    fun onDestroy()
    fun onBackPressed(): Boolean
    fun isFinishing(): Boolean

    fun getPolicyVersion(): Int?
    fun updatePageState(pageState: Int, waitAgree: Boolean = false)
    fun onConfigurationChanged(newConfig: Configuration)

    fun onSaveInstanceState(outState: Bundle?)
}
