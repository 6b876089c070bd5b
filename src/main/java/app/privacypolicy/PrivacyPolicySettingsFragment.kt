/*
 * Builds the privacy policy settings screen. It turns the toolbar into the action bar and lets the
 * window draw edge to edge, with a navigation bar inset listener on the root layout. It then loads
 * the preference XML and gives each entry a PreferenceClickListener with a type number. The share
 * and withdraw entries are set up only outside the light OS variant. Each resume recomputes
 * whether withdraw is enabled, and a dialog stored by DialogHolderSetter is dismissed when the
 * view is destroyed.
 */
package app.privacypolicy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import app.cloud2.CloudSync
import app.brivezo.BriveZoManager
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.toolbar.COUIToolbar
import com.renlano.base.BaseApplication
import com.renlano.base.ext.dismissWhenShowing
import com.renlano.base.utils.BaseUtil
import com.renlano.common.R
import com.renlano.common.base.IFragmentCallback
import com.renlano.common.flexible.FollowHandPanelUtils
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.utils.FunctionOption
import com.renlano.common.widget.AutoIndentPreferenceFragment
import com.renlano.privacypolicy.PrivacyPolicyCOUIPreference
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat

class PrivacyPolicySettingsFragment : AutoIndentPreferenceFragment(), IFragmentCallback {
    private var policyPreference: COUIJumpPreference? = null
    private var sharePreference: COUIJumpPreference? = null
    /**
     * Kept so onFragmentRefresh can update the entry later. It is null when the key is not found
     * or the preference has another type.
     */
    private var withdrawnPreference: PrivacyPolicyCOUIPreference? = null
    /**
     * Exposed as a plain Java field. DialogHolderSetter stores a dialog here so that onDestroyView
     * can dismiss it.
     */
    @JvmField
    var alertDialog: AlertDialog? = null

    // Relaunches the activity's own class with the given fragment type
    fun startActivityWithFragmentType(activity: Activity, type: Int) {
        activity.startActivity(Intent(activity, activity.javaClass).putExtra("fragment_class_name_type", type))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val onCreateView = super.onCreateView(inflater, container, savedInstanceState)
        onCreateView.let {
            (activity as? AppCompatActivity)?.let { compatActivity ->
                compatActivity.setSupportActionBar(it.findViewById<COUIToolbar>(com.renlano.privacypolicy.R.id.toolbar))
                compatActivity.supportActionBar?.apply {
                    setDisplayHomeAsUpEnabled(true)
                    setHomeButtonEnabled(true)
                    setTitle(R.string.privacy_policy_settings_title)
                }
                // With decor fitting turned off, content goes behind the system bars, and the
                // inset listener below reacts to the navigation bar instead.
                WindowCompat.setDecorFitsSystemWindows(compatActivity.window, false)
                val grayFlexFitView = compatActivity.findViewById<View>(com.renlano.privacypolicy.R.id.root_layout)
                // The listener is attached only when the activity contains a root_layout view.
                if (grayFlexFitView != null) {
                    val navigationBarInsetsCallback = NavigationBarInsetsCallback(compatActivity)
                    ViewCompat.setOnApplyWindowInsetsListener(grayFlexFitView, navigationBarInsetsCallback)
                }
            }
        }
        // 修改preference背景和分割线亮暗色相同
        listView?.setForceDarkAllowed(false)
        addPreferencesFromResource(com.renlano.privacypolicy.R.xml.fragment_privacy_policy)
        // The collection entry uses defaultType 0. The later entries use 1 for policy, 2 for share
        // and 3 for withdraw.
        findPreference<COUIPreference>(getString(com.renlano.common.R.string.privacy_policy_settings_collection_key))?.let {
            it.onPreferenceClickListener = PreferenceClickListener(this, defaultType)
        }
        policyPreference =
            findPreference<Preference>(getString(com.renlano.common.R.string.privacy_policy_settings_policy_key)) as? COUIJumpPreference
        // On light OS, the policy entry shows the user-info protocol title instead of the plain
        // privacy policy title.
        if (BaseUtil.isLightOS()) {
            policyPreference?.title = getString(R.string.setting_user_info_proctol_privacy)
        } else {
            policyPreference?.title = getString(com.renlano.privacypolicy.R.string.privacy_policy_privacy_policy)
        }
        policyPreference?.onPreferenceClickListener =
            PreferenceClickListener(this, 1)
        sharePreference =
            findPreference<Preference>(getString(com.renlano.common.R.string.privacy_policy_settings_share_key)) as? COUIJumpPreference
        withdrawnPreference =
            findPreference<Preference>(getString(com.renlano.common.R.string.privacy_policy_settings_withdrawn_key)) as? PrivacyPolicyCOUIPreference
        if (!BaseUtil.isLightOS()) {
            sharePreference?.isVisible = true
            withdrawnPreference?.isVisible = true
            // This replaces the true set just before it, so the share entry stays visible only
            // when FunctionOption.hasSupportXunFei() returns true.
            sharePreference?.isVisible = FunctionOption.hasSupportXunFei()
            sharePreference?.onPreferenceClickListener =
                PreferenceClickListener(this, 2)
            withdrawnPreference?.onPreferenceClickListener =
                PreferenceClickListener(this, 3)
        }
        activity?.let {
            // Passes the created root view to FollowHandPanelUtils for its out-of-bounds click
            // check.
            FollowHandPanelUtils.checkActivityClickOutOfBounds(it, onCreateView)
        }
        return onCreateView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses a dialog that is still showing and drops the reference to it.
        alertDialog.dismissWhenShowing()
        alertDialog = null
    }

    override fun onFragmentRefresh() {
        // Withdraw is enabled when the statement permission is granted. It is also enabled when
        // the region supports cloud, the switch is supported and the cloud switch is on. Without
        // the withdraw preference, nothing changes.
        withdrawnPreference?.isEnabled = PermissionUtils.isStatementConvertGranted(
            BaseApplication.getAppContext()) || (CloudSync.isRegionSupportCloud() && CloudSync.isSwitchSupported() && BriveZoManager.isCloudSwitchOn())
    }

    override fun onResume() {
        // Recomputing on every resume picks up permission or cloud changes made while the screen
        // was away.
        onFragmentRefresh()
        listView.isVerticalScrollBarEnabled = false
        super.onResume()
    }

    /**
     * A callback that hands a newly shown dialog to the fragment for tracking.
     */
    class DialogHolderSetter(private val holder: PrivacyPolicySettingsFragment) :
        (AlertDialog) -> Unit {
        override fun invoke(dialog: AlertDialog) {
            holder.alertDialog = dialog
        }
    }

    companion object {
        const val defaultType = 0
    }

}
