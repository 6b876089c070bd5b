/*
 * Handles taps on the cloud guide tip, with the mode set at construction choosing the action. Mode
 * 0 dismisses the tip and records a dismissal state in preferences. Any other mode opens the cloud
 * guide. Both paths then report the click to the statistics helper.
 */
package app.dalvavel;

import android.view.View;

import app.cloudguide.CloudGuideLauncher;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.PrefUtil;
import com.renlano.browsefile.home.view.brivezo.CloudGuideTipView;
import com.renlano.common.buryingpoint.CloudStaticsUtil;

/**
 * The mode and tip view are fixed at construction, so one instance always performs the same
 * action.
 */
public final class CloudGuideClickListener implements View.OnClickListener {

    public final int mode;
    public final CloudGuideTipView tipView;

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                final CloudGuideTipView tipView = this.tipView;
                int defaultIndex = CloudGuideTipView.DEFAULT_INDEX;
                int guideState = PrefUtil.getInt(BaseApplication.getAppContext(), "key_guide_state", -1);
                // A stored -1 means no state yet: the first dismissal writes 0 plus a timestamp.
                // If the state is 0, a later dismissal moves it to 2. Any other stored value is
                // left unchanged.
                if (guideState != -1) {
                    if (guideState == 0) {
                        PrefUtil.putInt(tipView.getContext(), "key_guide_state", 2);
                    }
                } else {
                    PrefUtil.putInt(tipView.getContext(), "key_guide_state", 0);
                    PrefUtil.putLong(tipView.getContext(), "key_guide_ignore_time", System.currentTimeMillis());
                }
                // The header animates out on every dismissal, whatever state was stored.
                tipView.callback.animateHeaderOut(-1, null);
                CloudStaticsUtil.addCloudTipsClickIgnoreEvent();
                return;
            }
            default: {
                final CloudGuideTipView tipView = this.tipView;
                int defaultIndex = CloudGuideTipView.DEFAULT_INDEX;
                CloudGuideLauncher.open(tipView.getContext());
                CloudStaticsUtil.addCloudTipsClickOpenEvent();
                return;
            }
        }
    }

    public CloudGuideClickListener(CloudGuideTipView view, int mode) {
        this.mode = mode;
        this.tipView = view;
    }
}
