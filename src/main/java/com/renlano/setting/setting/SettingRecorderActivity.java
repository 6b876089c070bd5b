/*
 * Hosts the recorder settings screen: onCreate sets the layout and places a RecordSettingFragment
 * in root_layout under the tag "setting_fragment". The same tag lets onTopResumedActivityChanged
 * find that fragment later and refresh it. Menu handling drops fast repeat taps and closes the
 * screen with a cancelled result on the home button.
 */
package com.renlano.setting.setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renlano.base.BaseActivity;
import com.renlano.base.utils.ClickUtils;
import com.renlano.base.utils.DebugUtil;
import com.renlano.common.flexible.FollowHandPanelUtils;
import com.renlano.setting.R;

import recorder.setting.RecordSettingFragment;

public final class SettingRecorderActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DebugUtil.e("SettingRecorderActivity", "onCreate");
        setContentView(R.layout.activity_setting_recorder);
        FragmentManager lFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = lFragmentManager.beginTransaction();
        int id = R.id.root_layout;
        // Reuse the settings fragment if one is already attached
        RecordSettingFragment lRecordSettingFragment = (RecordSettingFragment) getSupportFragmentManager().findFragmentByTag(
                "setting_fragment");
        if (lRecordSettingFragment == null) {
            lRecordSettingFragment = new RecordSettingFragment();
        }
        // replace with the fixed tag keeps only one fragment in the container and lets the tag
        // lookup below find it.
        transaction.replace(id, lRecordSettingFragment, "setting_fragment");
        transaction.commit();
        // commit() only schedules the transaction, but root_layout comes from the content view set
        // above, so it exists here.
        View rootview = findViewById(id);
        FollowHandPanelUtils.checkActivityClickOutOfBounds(this, rootview);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        DebugUtil.d("SettingRecorderActivity", "onOptionsItemSelected item:" + menuItem.getItemId());
        // A second tap within 500 ms returns false before any item is handled.
        if (ClickUtils.isFastDoubleClick(500L)) {
            DebugUtil.d("SettingRecorderActivity", "onOplusOptionsMenuItemSelected() isFastDoubleClick return");
            return false;
        }
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            // 0 equals Activity.RESULT_CANCELED; super.onOptionsItemSelected still runs after
            // finish().
            setResult(0);
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        RecordSettingFragment recordSettingFragment = (RecordSettingFragment) getSupportFragmentManager().findFragmentByTag("setting_fragment");
        // The refresh happens only when this activity gains top-resumed focus while in
        // multi-window mode and the fragment is attached.
        if (recordSettingFragment != null && isTopResumedActivity && isInMultiWindowMode()) {
            DebugUtil.v("SetRecorder", "onActivityTopResumed");
            recordSettingFragment.refreshAll();
        }
    }
}
