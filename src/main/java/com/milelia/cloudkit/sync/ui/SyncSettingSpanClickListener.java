/*
 * Adapts the clickable span's listener interface to the sync settings screen: each click passes
 * the stored fragment to the fragment class's static onSyncSettingSpanClick handler.
 */
package com.milelia.cloudkit.sync.ui;

import com.garberex.appcompat.clickablespan.COUIClickableSpan;

public final class SyncSettingSpanClickListener implements COUIClickableSpan.SpannableStrClickListener {

    public final SettingRecordSyncFragment fragment;

    public SyncSettingSpanClickListener(SettingRecordSyncFragment settingRecordSyncFragment) {
        this.fragment = settingRecordSyncFragment;
    }

    @Override // com.garberex.appcompat.clickablespan.COUIClickableSpan.SpannableStrClickListener
    public final void onClick() {
        SettingRecordSyncFragment.onSyncSettingSpanClick(this.fragment);
    }
}
