/*
 * Process-wide store for the questionnaire SDK's configuration: credentials, the application
 * context, colour and animation settings, and an initialized flag. Every field is static, so
 * INSTANCE and direct field access read and write the same values. init fills the credentials and
 * context and then sets the flag. Getters return whatever is stored, which is null for the colour,
 * animator and special context until they are set. getCdpApplicationContext alone throws when
 * nothing has been stored.
 */
package com.oplus.questionnaire;

import android.annotation.SuppressLint;
import android.content.Context;

import com.oplus.questionnaire.data.bean.BannerColorInfo;
import com.oplus.questionnaire.data.bean.CardColorInfo;
import com.oplus.questionnaire.data.bean.CdpViewAnimatorInfo;

import util.AppLogger;

import runtime.RuntimeHelper;

import theme.ThemeConfig;

/**
 * The lint warning about a static context is suppressed; init keeps the application context, which
 * lives as long as the process.
 */
@SuppressLint({"StaticFieldLeak"})
public final class CdpApi {
    private static BannerColorInfo bannerColorInfo;
    private static CardColorInfo cardColorInfo;
    // Public, so code that reads the field directly gets null before init instead of the exception
    // getCdpApplicationContext raises.
    public static Context cdpApplicationContext;
    private static CdpViewAnimatorInfo cdpViewAnimatorInfo;
    private static boolean isInitialized;
    // Defaults to false until setListCardAnimation is called.
    public static boolean isListCardAnimation;
    private static Context specialContext;
    public static final CdpApi INSTANCE = new CdpApi();
    private static final String TAG = "";
    // Public credential fields can also be assigned directly, which skips the null checks done in
    // init and the setters.
    public static String appId = "";
    public static String appSecret = "";
    private static String appCode = "";

    private CdpApi() {
    }

    public final void init(Context context, String appId, String appSecret, String appCode) {
        RuntimeHelper.checkNotNullParameter(context, "context");
        RuntimeHelper.checkNotNullParameter(appId, "appId");
        RuntimeHelper.checkNotNullParameter(appSecret, "appSecret");
        RuntimeHelper.checkNotNullParameter(appCode, "appCode");
        CdpApi.appId = appId;
        CdpApi.appSecret = appSecret;
        CdpApi.appCode = appCode;
        // Using the application context keeps an activity or service passed in from being held by
        // this static store.
        Context applicationContext = context.getApplicationContext();
        RuntimeHelper.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
        setCdpApplicationContext(applicationContext);
        // Set only after the credentials and context are stored.
        isInitialized = true;
        AppLogger.INSTANCE.log("", "CdpApi init");
    }

    public final String getAppCode() {
        return appCode;
    }

    public final String getAppId() {
        return appId;
    }

    public final String getAppSecret() {
        return appSecret;
    }

    public final BannerColorInfo getBannerColorInfo() {
        return bannerColorInfo;
    }

    public final CardColorInfo getCardColorInfo() {
        return cardColorInfo;
    }

    public final Context getCdpApplicationContext() {
        Context context = cdpApplicationContext;
        if (context != null) {
            return context;
        }
        // The helper is given the property name for its uninitialized-property error.
        RuntimeHelper.throwUninitializedPropertyAccessException("cdpApplicationContext");
        // The method must end with a throw or a return; this line closes that path after the
        // helper call.
        throw null;
    }

    public final CdpViewAnimatorInfo getCdpViewAnimatorInfo() {
        return cdpViewAnimatorInfo;
    }

    public final Context getSpecialContext() {
        return specialContext;
    }

    // Read live from ThemeConfig each time; it is not stored here.
    public final int getThemeColor() {
        return ThemeConfig.themeColor;
    }

    public final boolean isInitialized() {
        return isInitialized;
    }

    public final boolean isListCardAnimation() {
        return isListCardAnimation;
    }

    public final void setAppCode(String appCode) {
        // The name "<set-?>" is what a null argument is reported under; the string and context
        // setters reject null.
        RuntimeHelper.checkNotNullParameter(appCode, "<set-?>");
        CdpApi.appCode = appCode;
    }

    public final void setAppId(String appId) {
        RuntimeHelper.checkNotNullParameter(appId, "<set-?>");
        CdpApi.appId = appId;
    }

    public final void setAppSecret(String appSecret) {
        RuntimeHelper.checkNotNullParameter(appSecret, "<set-?>");
        CdpApi.appSecret = appSecret;
    }

    // The colour, animator and special-context setters accept null, which clears the stored value.
    public final void setBannerColorInfo(BannerColorInfo bannerColorInfo) {
        CdpApi.bannerColorInfo = bannerColorInfo;
    }

    public final void setCardColorInfo(CardColorInfo cardColorInfo) {
        CdpApi.cardColorInfo = cardColorInfo;
    }

    public final void setCdpApplicationContext(Context cdpApplicationContext) {
        RuntimeHelper.checkNotNullParameter(cdpApplicationContext, "<set-?>");
        CdpApi.cdpApplicationContext = cdpApplicationContext;
    }

    public final void setCdpViewAnimatorInfo(CdpViewAnimatorInfo cdpViewAnimatorInfo) {
        CdpApi.cdpViewAnimatorInfo = cdpViewAnimatorInfo;
    }

    // Clearing the flag leaves the stored credentials and context as they are.
    public final void setInitialized(boolean isInitialized) {
        CdpApi.isInitialized = isInitialized;
    }

    public final void setListCardAnimation(boolean isListCardAnimation) {
        CdpApi.isListCardAnimation = isListCardAnimation;
    }

    public final void setSpecialContext(Context specialContext) {
        CdpApi.specialContext = specialContext;
    }
}
