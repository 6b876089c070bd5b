// Stand-in for the vendor feedback SDK's FeedbackHelper: keeps the settings the app passes and opens the
// SDK's feedback page once the user has agreed to network use.
package com.customer.feedback.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.customer.feedback.sdk.activity.FeedbackActivity;

public class FeedbackHelper {
    private static FeedbackHelper sInstance;
    private static boolean sNetworkUserAgree;
    private static int sThemeColor;
    private static int sDataSavedCountry;
    private static String sId;

    private final Context mContext;
    private int mCommonOrientationType;

    private FeedbackHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized FeedbackHelper getInstance(Context context) {
        if (sInstance == null && context != null) {
            sInstance = new FeedbackHelper(context);
        }
        return sInstance;
    }

    public static void setNetworkUserAgree(boolean agree) {
        sNetworkUserAgree = agree;
    }

    public static void setThemeColor(int color) {
        sThemeColor = color;
    }

    public static void setDataSavedCountry(int country) {
        sDataSavedCountry = country;
    }

    public static void setId(String id) {
        sId = id;
    }

    public int getCommonOrientationType() {
        return mCommonOrientationType;
    }

    public void setCommonOrientationType(int type) {
        mCommonOrientationType = type;
    }

    /** Opens the feedback page; without the user's network consent nothing opens. */
    public void openFeedback(Activity activity) {
        if (!sNetworkUserAgree || activity == null) {
            return;
        }
        Intent intent = new Intent(activity, FeedbackActivity.class);
        intent.putExtra(FeedbackActivity.EXTRA_ID, sId);
        intent.putExtra(FeedbackActivity.EXTRA_THEME_COLOR, sThemeColor);
        intent.putExtra(FeedbackActivity.EXTRA_DATA_SAVED_COUNTRY, sDataSavedCountry);
        intent.putExtra(FeedbackActivity.EXTRA_ORIENTATION_TYPE, mCommonOrientationType);
        activity.startActivity(intent);
    }
}
