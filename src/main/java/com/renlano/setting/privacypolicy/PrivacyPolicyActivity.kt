/*
 * Shows one privacy-policy screen chosen by an int intent extra, hosting either an info fragment
 * or the main policy fragment in root_layout, and closes itself when no fragment can be made. The
 * fragment is tagged with the same type value so that refreshFragment can find it again later. The
 * privacy-policy delegate is created once, on first request, and reused. When the delegate reports
 * failure with page state 7, conversion grant status is cleared, muter tasks are cancelled when
 * the muter is enabled, and the hosted fragment is asked to refresh.
 */
package com.renlano.setting.privacypolicy

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.cloud2.CloudSync
import com.renlano.common.R.string.privacy_policy_settings_collection_key
import com.renlano.common.R.string.privacy_policy_settings_key
import com.renlano.common.R.string.privacy_policy_settings_policy_key
import com.renlano.common.R.string.privacy_policy_settings_share_key
import com.renlano.common.base.IFragmentCallback
import com.renlano.common.base.PrivacyPolicyBaseActivity
import com.renlano.common.permission.PermissionUtils
import com.renlano.setting.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import playback.PlaybackMuter
import privacy.PrivacyPolicyDelegate
import privacy.PrivacyPolicyManager

class PrivacyPolicyActivity : PrivacyPolicyBaseActivity() {

    companion object {
        const val DEFAULT_FRAGMENT_TYPE = 0;
    }

    /**
     * Read once, on first access. A missing extra falls back to privacy_policy_settings_key, which
     * none of the three specific branches in onCreate match, so it takes the else branch.
     */
    private val fragmentTypeLazy =
        lazy { intent.getIntExtra("fragment_class_name_type", privacy_policy_settings_key) }

    /**
     * The first call creates the delegate and later calls return the same instance, so isFinishing
     * and updatePageState act on one object.
     */
    override fun getPrivacyPolicyDelegate(): PrivacyPolicyDelegate? {
        if (mIPrivacyPolicyDelegate == null) {
            mIPrivacyPolicyDelegate = PrivacyPolicyManager.createPrivacyPolicyDelegate(this, DEFAULT_FRAGMENT_TYPE, this)
        }
        return mIPrivacyPolicyDelegate
    }

    override fun checkAndShowPrivacyPolicyDialog() {
        // Page state 7 is set only while the delegate reports isFinishing; onPrivacyPolicyFail
        // reacts to the same value.
        if (getPrivacyPolicyDelegate()?.isFinishing() == true) {
            getPrivacyPolicyDelegate()?.updatePageState(7)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        var fragment: Fragment? = null
        // Share maps to 2, collection to 3 and policy to 1. Any other value gives the main policy
        // fragment only while the policy is enabled, and null otherwise.
        fragment = when (fragmentTypeLazy.value) {
            privacy_policy_settings_share_key -> {
                PrivacyPolicyManager.createPrivacyPolicyInfoFragment(2)
            }
            privacy_policy_settings_collection_key -> {
                PrivacyPolicyManager.createPrivacyPolicyInfoFragment(3)
            }
            privacy_policy_settings_policy_key -> {
                PrivacyPolicyManager.createPrivacyPolicyInfoFragment(1)
            }
            else -> {
                if (PrivacyPolicyManager.isPrivacyPolicyEnabled()) {
                    (PrivacyPolicyManager.createPrivacyPolicyFragment())
                } else {
                    // A null fragment leads to finish() below.
                    null
                }
            }
        }

        (fragment?.let {
            // The tag is the type value as a string, the same tag refreshFragment looks up later.
            // A fragment restored by the fragment manager is kept.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction().replace(R.id.root_layout, it, fragmentTypeLazy.value.toString()).commit()
            }
        } ?: run {
            // There is nothing to show, so the activity closes instead of staying on an empty
            // layout.
            finish()
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up button acts like Back, and super is still called and its result returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrivacyPolicyFail(pageState: Int) {
        // All other page states are ignored.
        if (7 == pageState) {
            PermissionUtils.clearConvertGrantedStatus()
            if (PlaybackMuter.isEnabled()) {
                (PlaybackMuter.cancelAllConvertTask())
            }
            if (CloudSync.isRegionSupportCloud() && CloudSync.isSwitchSupported()) {
                // When both cloud checks pass, the refresh is queued on the main dispatcher within
                // the lifecycle scope, so it runs after this call returns and is dropped if the
                // activity is destroyed first. Otherwise it runs at once.
                lifecycleScope.launch(Dispatchers.Main) {
                    refreshFragment()
                }
            } else {
                refreshFragment()
            }
        }
    }

    /**
     * Nothing happens if no fragment has the tag or if the tagged fragment does not implement
     * IFragmentCallback.
     */
    fun refreshFragment() {
        (supportFragmentManager.findFragmentByTag(fragmentTypeLazy.value.toString())?.let {
            if (it is IFragmentCallback) it else null
        } ?: run { null })?.onFragmentRefresh()
    }
}
