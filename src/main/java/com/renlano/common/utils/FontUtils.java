/*
 * Supplies number typefaces built from the bundled OPPOSans asset, plus a system "sys-sans-en"
 * face. Below Android R each weight is a lazily created wrapper around the plain asset. From R on,
 * the regular and medium getters read a weight from the Oplus configuration and build the asset
 * with a matching 'wght' variation setting. Each weight keeps one TypeFaceConfigure in a static
 * field, holding a (typeface, weight) pair, and rebuilds it only when the wanted weight differs
 * from the cached one.
 */
package com.renlano.common.utils;

import android.content.Context;
import android.content.res.OplusBaseConfiguration;
import android.graphics.Typeface;
import android.util.Pair;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.Singleton;
import com.renlano.base.utils.TypeFaceConfigure;

public class FontUtils {
    public static final String TAG = "FontUtils";
    private static Singleton<Typeface> sOldOpposansNumber;
    /**
     * Built from the same asset file as sOldOpposansNumber, with no variation setting; only the
     * field differs.
     */
    private static Singleton<Typeface> sOldOpposansNumberMedium;
    public static final String FLAG_MEDIUM_SANS = "sans-serif-medium";
    private static final String FLAG_WGHT = "'wght' ";
    private static final String FLAG_REGULAR = "'wght' 550";
    private static final String FLAG_MEDIUM = "'wght' 700";
    private static final String PATH_ASSETS_SANS_TTF = "OPPOSans_2.01_No.ttf";
    /**
     * Must equal the number in FLAG_REGULAR, because the cache is checked against this int while
     * the typeface is built from the string; MEDIUM_VARIATION pairs with FLAG_MEDIUM the same way.
     */
    private static final int REGULAR_VARIATION = 550;
    private static final int MEDIUM_VARIATION = 700;
    private static Singleton<Typeface> sNewSysSansEnNormal;
    /**
     * Cached pair of the built typeface and the weight it was built with. It is null until the
     * first call on Android R or later, and it is replaced, not changed, when the weight differs.
     */
    private static TypeFaceConfigure<Typeface, Integer> sNewOpposansNumberRegular;
    private static TypeFaceConfigure<Typeface, Integer> sNewOpposansNumberMedium;

    public static Typeface getOpposansNumberFontRegular(Context context) {
        // Below Android R the plain asset typeface is returned, and no weight is read from the
        // configuration.
        if (!BaseUtil.isAndroidROrLater()) {
            return getOldOpposansNumberRegularFont();
        } else {
            Typeface typeface;
            try {
                OplusBaseConfiguration oplusBaseConfiguration =
                        RecorderTypeCastingHelper.typeCasting(OplusBaseConfiguration.class, context.getResources().getConfiguration());
                if (oplusBaseConfiguration != null) {
                    int fontVariationSettings = oplusBaseConfiguration.mOplusExtraConfiguration.mFontVariationSettings;
                    // high nibble flags a custom weight, the low 12 bits hold the weight value
                    int customFlag = (fontVariationSettings & '\uf000') >> 12;
                    int customWeight = fontVariationSettings & 4095;
                    // Example: settings 0x1258 give flag (0x1258 & 0xF000) >> 12 = 1 and weight
                    // 0x258 = 600, so the setting string becomes "'wght' 600"; bits above 15 are
                    // masked away.
                    String customWeightSetting = FLAG_WGHT + (new StringBuilder()).append(customWeight).toString();
                    if (sNewOpposansNumberRegular == null) {
                        if (customFlag != 0) {
                            // The cache is empty here, so it is filled and control falls through
                            // to the finally block, which returns its typeface.
                            sNewOpposansNumberRegular = buildTypefaceConfigure(context, customWeightSetting, customWeight);
                        } else {
                            sNewOpposansNumberRegular = buildTypefaceConfigure(context, FLAG_REGULAR, REGULAR_VARIATION);
                        }
                    } else if (customFlag != 0) {
                        // When a custom weight is requested, the cached typeface is reused only if
                        // it was built with that same weight; otherwise it is rebuilt and the
                        // finally block returns the new one.
                        if (((Integer) ((Pair) sNewOpposansNumberRegular.get()).second).intValue() == customWeight) {
                            return (Typeface) ((Pair) sNewOpposansNumberRegular.get()).first;
                        } else {
                            sNewOpposansNumberRegular = buildTypefaceConfigure(context, customWeightSetting, customWeight);
                        }
                    } else {
                        // With no custom flag, a cache built with a custom weight is replaced by
                        // the default 550 build.
                        if (((Integer) ((Pair) sNewOpposansNumberRegular.get()).second).intValue() != REGULAR_VARIATION) {
                            sNewOpposansNumberRegular = buildTypefaceConfigure(context, FLAG_REGULAR, REGULAR_VARIATION);
                        } else {
                            return sNewOpposansNumberRegular.get().first;
                        }
                    }
                } else {
                    // Without the Oplus configuration the cache is returned as is, even if it was
                    // built with a custom weight.
                    if (sNewOpposansNumberRegular == null) {
                        sNewOpposansNumberRegular = buildTypefaceConfigure(context, FLAG_REGULAR, REGULAR_VARIATION);
                    }
                    return (Typeface) ((Pair) sNewOpposansNumberRegular.get()).first;
                }
            } catch (Throwable e) {
                DebugUtil.e(TAG, "getOpposansNumberFontRegular error: " + e.getMessage());
            } finally {
                // Runs on every path. After a return in the try block, that returned value is
                // kept; otherwise typeface comes from here. The default weight is built first if
                // the cache is still null, and a failure in that build is not caught, so it
                // reaches the caller.
                if (sNewOpposansNumberRegular == null) {
                    sNewOpposansNumberRegular = buildTypefaceConfigure(context, FLAG_REGULAR, REGULAR_VARIATION);
                }
                typeface = sNewOpposansNumberRegular.get().first;
            }
            return typeface;
        }
    }

    private static Typeface getOldOpposansNumberRegularFont() {
        if (sOldOpposansNumber == null) {
            sOldOpposansNumber = new Singleton() {
                public Typeface create() {
                    return Typeface.createFromAsset(BaseApplication.getAppContext().getAssets(), PATH_ASSETS_SANS_TTF);
                }
            };
        }
        return sOldOpposansNumber.get();
    }

    /**
     * Same flow as the regular getter, with 700 as the default weight and sNewOpposansNumberMedium
     * as the cache.
     */
    public static Typeface getOpposansNumberFontMedium(Context context) {
        if (!BaseUtil.isAndroidROrLater()) {
            return get0ldOpposansNumberMediumFont();
        } else {
            Typeface typeface;
            try {
                OplusBaseConfiguration oplusBaseConfiguration =
                        RecorderTypeCastingHelper.typeCasting(OplusBaseConfiguration.class, context.getResources().getConfiguration());
                if (oplusBaseConfiguration != null) {
                    int fontVariationSettings = oplusBaseConfiguration.mOplusExtraConfiguration.mFontVariationSettings;
                    // high nibble flags a custom weight, the low 12 bits hold the weight value
                    int customFlag = (fontVariationSettings & '\uf000') >> 12;
                    int customWeight = fontVariationSettings & 4095;
                    String customWeightSetting = FLAG_WGHT + (new StringBuilder()).append(customWeight).toString();
                    if (sNewOpposansNumberMedium == null) {
                        if (customFlag != 0) {
                            sNewOpposansNumberMedium = buildTypefaceConfigure(context, customWeightSetting, customWeight);
                        } else {
                            sNewOpposansNumberMedium = buildTypefaceConfigure(context, FLAG_MEDIUM, MEDIUM_VARIATION);
                        }
                    } else if (customFlag != 0) {
                        if (((Integer) ((Pair) sNewOpposansNumberMedium.get()).second).intValue() == customWeight) {
                            return (Typeface) ((Pair) sNewOpposansNumberMedium.get()).first;
                        }
                        // Reached when the cached weight differs from the custom one; control then
                        // falls through to the finally block, which returns the rebuilt typeface.
                        sNewOpposansNumberMedium = buildTypefaceConfigure(context, customWeightSetting, customWeight);
                    } else {
                        if (((Integer) ((Pair) sNewOpposansNumberMedium.get()).second).intValue() != MEDIUM_VARIATION) {
                            sNewOpposansNumberMedium = buildTypefaceConfigure(context, FLAG_MEDIUM, MEDIUM_VARIATION);
                        } else {
                            return sNewOpposansNumberMedium.get().first;
                        }
                    }
                } else {
                    if (sNewOpposansNumberMedium == null) {
                        sNewOpposansNumberMedium = buildTypefaceConfigure(context, FLAG_MEDIUM, MEDIUM_VARIATION);
                    }
                    return sNewOpposansNumberMedium.get().first;
                }
            } catch (Throwable e) {
                DebugUtil.e(TAG, "getOpposansNumberFontMedium error: " + e.getMessage());
            } finally {
                // Same fallback as in the regular getter: builds the 700 default if nothing is
                // cached.
                if (sNewOpposansNumberMedium == null) {
                    sNewOpposansNumberMedium = buildTypefaceConfigure(context, FLAG_MEDIUM, MEDIUM_VARIATION);
                }
                typeface = sNewOpposansNumberMedium.get().first;
            }
            return typeface;
        }
    }

    /**
     * Lazily wraps the system family "sys-sans-en" in normal style; the wrapper field is created
     * once and reused.
     */
    public static Typeface getNewSysSansEnNormal() {
        if (sNewSysSansEnNormal == null) {
            sNewSysSansEnNormal = new Singleton() {
                public Typeface create() {
                    return Typeface.create("sys-sans-en", Typeface.NORMAL);
                }
            };
        }

        return sNewSysSansEnNormal.get();
    }

    private static Typeface get0ldOpposansNumberMediumFont() {
        if (sOldOpposansNumberMedium == null) {
            sOldOpposansNumberMedium = new Singleton() {
                public Typeface create() {
                    return Typeface.createFromAsset(BaseApplication.getAppContext().getAssets(), PATH_ASSETS_SANS_TTF);
                }
            };
        }
        return sOldOpposansNumberMedium.get();
    }

    /**
     * Builds the typeface at call time from the asset with the given 'wght' setting and pairs it
     * with the weight int, so buildTypefaceConfigure(ctx, "'wght' 700", 700) caches (typeface,
     * 700). create() returns that same prebuilt pair; the parameter named regular carries
     * whichever weight is passed.
     */
    private static TypeFaceConfigure<Typeface, Integer> buildTypefaceConfigure(Context context, String flagWght, int regular) {
        final Pair typefaceIntegerPair = new Pair(new Typeface.Builder(
                context.getAssets(), PATH_ASSETS_SANS_TTF)
                .setFontVariationSettings(flagWght)
                .build(), regular);
        return new TypeFaceConfigure<Typeface, Integer>() {
            public Pair<Typeface, Integer> create() {
                return typefaceIntegerPair;
            }
        };
    }
}
