/*
 * Creates privacy policy delegates and fragments through the router's "PrivacyPolicy" actions.
 * Each factory returns null when support is missing. Support is checked lazily on first use, and
 * the result is kept for the life of the object.
 */
package privacy

import android.content.Context
import androidx.fragment.app.Fragment
import util.DimenUtil

/**
 * The entrance to view privacy policy.
 *
 */
object PrivacyPolicyManager {
    /**
     * Kotlin's lazy is synchronized by default, so first calls from several threads still run the
     * check once.
     */
    private val privacyPolicyEnabled = lazy {
        DimenUtil.isSupported("PrivacyPolicy")
    }

    fun createPrivacyPolicyDelegate(context: Context, pageState: Int, listener: PrivacyPolicyListener): PrivacyPolicyDelegate?{
        return if (isPrivacyPolicyEnabled()) {
            app.router.Router.forAction<PrivacyPolicyDelegate>("PrivacyPolicy", "newPrivacyPolicyDelegate") {
                withArgs(context, pageState, listener)
            }
        } else null
    }

    fun createPrivacyPolicyInfoFragment(pageState: Int): Fragment?{
        return if (isPrivacyPolicyEnabled()) {
            app.router.Router.forAction<Fragment>("PrivacyPolicy", "newPrivacyPolicyInfoFragment") {
                withArgs(pageState)
            }
        } else null
    }

    fun createPrivacyPolicyFragment(): Fragment? {
        return if (isPrivacyPolicyEnabled()) {
            // Unlike the other two factories, this action passes no arguments.
            app.router.Router.forAction<Fragment>("PrivacyPolicy", "newPrivacyPolicyFragment")
        } else null
    }

    fun isPrivacyPolicyEnabled() = privacyPolicyEnabled.value
}
