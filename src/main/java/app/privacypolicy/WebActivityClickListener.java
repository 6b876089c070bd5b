/*
 * Handles two buttons on the privacy policy web page. Mode 0 opens the system Wi-Fi settings, and
 * any other mode resets the page state and reloads the policy page.
 */
package app.privacypolicy;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.renlano.base.utils.DebugUtil;
import com.renlano.privacypolicy.PrivacyPolicyInfoWebActivity;

public final class WebActivityClickListener implements View.OnClickListener {

    /**
     * Its pageLoaded and destroyed flags and its failure view are changed directly by the retry
     * branch.
     */
    public final PrivacyPolicyInfoWebActivity activity;
    @Override
    public final void onClick(View view) {
        switch(mode){
            case 0: {
                final PrivacyPolicyInfoWebActivity activity = this.activity;
                int zero = PrivacyPolicyInfoWebActivity.ZERO;
                try {
                    // When no activity handles the Wi-Fi settings action,
                    // ActivityNotFoundException is thrown and only logged, so the tap has no
                    // visible effect.
                    activity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                } catch (ActivityNotFoundException e) {
                    DebugUtil.e("PrivacyPolicyInfoWebActivity", "startToWifiSetting", e);
                }
                return;
            }
            default :{
                final PrivacyPolicyInfoWebActivity activity = this.activity;
                int zero = PrivacyPolicyInfoWebActivity.ZERO;
                // Both flags are reset and the failure view is hidden before the
                // reload starts.
                activity.pageLoaded = false;
                activity.destroyed = false;
                View loadFailedView = activity.loadFailedView;
                if (loadFailedView != null) {
                    loadFailedView.setVisibility(View.GONE);
                }
                activity.loadPolicyPage();
                return;
            }
        }

    }

    /**
     * 0 opens Wi-Fi settings, and any other value retries the page load.
     */
    public final int mode;
    public WebActivityClickListener(final PrivacyPolicyInfoWebActivity activity,int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
