// Stand-in for the vendor UI kit's ResponsiveUIConfig: fold status and orientation from the configuration.
package com.garberex.responsiveui.config;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class ResponsiveUIConfig {
    /** Windows at least this wide (dp) count as unfolded. */
    private static final int UNFOLD_MIN_WIDTH_DP = 600;
    private static volatile ResponsiveUIConfig sDefault;

    private final MutableLiveData<UIConfig.Status> mUiStatus = new MutableLiveData<>();
    private final MutableLiveData<Integer> mUiOrientation = new MutableLiveData<>();

    private ResponsiveUIConfig(Context context) {
        onActivityConfigChanged(context.getResources().getConfiguration());
    }

    public static ResponsiveUIConfig getDefault(Context context) {
        if (sDefault == null) {
            synchronized (ResponsiveUIConfig.class) {
                if (sDefault == null) {
                    sDefault = new ResponsiveUIConfig(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return sDefault;
    }

    public LiveData<UIConfig.Status> getUiStatus() {
        return mUiStatus;
    }

    public LiveData<Integer> getUiOrientation() {
        return mUiOrientation;
    }

    public void onActivityConfigChanged(Configuration config) {
        UIConfig.Status status = config.screenWidthDp == Configuration.SCREEN_WIDTH_DP_UNDEFINED
                ? UIConfig.Status.UNKNOWN
                : config.screenWidthDp >= UNFOLD_MIN_WIDTH_DP ? UIConfig.Status.UNFOLD : UIConfig.Status.FOLD;
        set(mUiStatus, status);
        set(mUiOrientation, config.orientation);
    }

    private static <T> void set(MutableLiveData<T> data, T value) {
        if (value.equals(data.getValue())) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }
}
