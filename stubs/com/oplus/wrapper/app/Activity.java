// Stand-in for the vendor wrapper SDK's com.oplus.wrapper.app.Activity: reaches the platform
// Activity's resumed state and its hidden translucency calls.
package com.oplus.wrapper.app;

import android.app.ActivityOptions;

public class Activity {
    private final android.app.Activity mActivity;

    public Activity(android.app.Activity activity) {
        mActivity = activity;
    }

    public boolean isResumed() {
        return mActivity.isResumed();
    }

    public boolean convertToTranslucent(TranslucentConversionListener listener, ActivityOptions options) {
        return mActivity.convertToTranslucent(listener == null ? null
                : listener::onTranslucentConversionComplete, options);
    }

    public void convertFromTranslucent() {
        mActivity.convertFromTranslucent();
    }

    public interface TranslucentConversionListener {
        void onTranslucentConversionComplete(boolean drawComplete);
    }
}
