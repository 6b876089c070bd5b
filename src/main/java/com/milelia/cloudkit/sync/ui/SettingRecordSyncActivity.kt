/*
 * Hosts the cloud sync settings screen: onCreate puts one SettingRecordSyncFragment into
 * root_layout under a fixed tag. Later events reach that fragment through refreshUIData, which
 * asks it to rerun initCloudSync after a privacy policy result with an accepted code, or when the
 * window becomes top resumed in multi-window mode. The Up button finishes the screen, but fast
 * repeated taps are dropped before that check.
 */
package com.milelia.cloudkit.sync.ui

import android.os.Bundle
import android.view.MenuItem
import com.milelia.cloudkit.R
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.common.base.PrivacyPolicyBaseActivity
import com.renlano.common.flexible.FollowHandPanelUtils

class SettingRecordSyncActivity : PrivacyPolicyBaseActivity() {
    companion object {
        private const val FUNCTION_NAME = "SettingSync"
        private const val TAG = "SettingRecordSyncActivity"
        private const val FRAGMENT_TAG = "SettingRecordSyncFragment"
    }

    /**
     * Reuses the fragment the manager already holds under FRAGMENT_TAG, for example one restored
     * after recreation, and builds a new one only when none is found.
     */
    private fun getSettingFragment(): SettingRecordSyncFragment {
        return (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as SettingRecordSyncFragment?)
            ?: SettingRecordSyncFragment()

    }

    private fun refreshUIData() {
        // Only the first SettingRecordSyncFragment found is refreshed; with none attached this
        // does nothing.
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is SettingRecordSyncFragment) {
                DebugUtil.i(TAG, " initCloudSync ")
                fragment.initCloudSync()
                break
            }
        }
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_setting_record_sync)
        supportFragmentManager.beginTransaction().replace(R.id.root_layout, getSettingFragment(), FRAGMENT_TAG)
            .commit()
        FollowHandPanelUtils.checkActivityClickOutOfBounds(this, findViewById(R.id.root_layout))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        DebugUtil.i(TAG, "onOptionsItemSelected item:${item.itemId}")
        // A tap judged too quick returns false before the home check, so neither finish nor the
        // superclass handler runs.
        if (ClickUtils.isFastDoubleClick()) {
            DebugUtil.i(TAG, "onOplusOptionsMenuItemSelected() isFastDoubleClick return")
            return false
        }
        if (item.itemId == android.R.id.home) {
            setResult(0)
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrivacyPolicySuccess(i: Int) {
        // Only codes 1, 2, 3, 4 and 8 refresh the fragment; any other code leaves the screen
        // unchanged.
        if (i in intArrayOf(1, 2, 3, 4, 8)) {
            SettingRecordSyncActivity@ refreshUIData()
        }
    }

    override fun onTopResumedActivityChanged(z: Boolean) {
        super.onTopResumedActivityChanged(z)
        DebugUtil.w("SettingRecordSyncActivity", "onTopResumedActivityChanged,isTop $z")
        // Refreshes only when the activity gains top-resumed focus while in multi-window mode, not
        // when it loses focus and not in full screen.
        if (z && isInMultiWindowMode) {
            SettingRecordSyncActivity@ refreshUIData()
        }
    }
}
