/*
 * Reads card version codes from the smart engine package's meta-data and compares them with fixed
 * thresholds. It also asks cards to refresh by notifying a change on two content URIs through the
 * application's content resolver. The version checks and the refresh calls share no state, and
 * every check reads the meta-data again.
 */
package oplus.multimedia.soundrecorder.card

import android.net.Uri
import com.renlano.base.BaseApplication
import com.renlano.base.utils.AppUtil

object CardUtils {
    private const val SMART_ENGINE_PACKAGE = "com.oplus.smartengine"
    private const val META_DATA_SMALL_CARD_VERSION_CODE = "com.soundRecorder.smallCard.versionCode"
    private const val META_DATA_DRAGON_FLY_CARD_VERSION_CODE =
        "com.soundRecorder.dragonFlyCard.versionCode"
    private const val VERSION_CODE_2 = 2
    const val SMALL_CARD_VERSION_CODE_3 = 3
    const val SMALL_CARD_VERSION_CODE_4 = 4

    private val REFRESH_DRAGON_FLY_DATA_URI =
        Uri.parse("content://com.renlano.dragonfly.AppCardWidgetProvider")
    private val REFRESH_SMALL_DATA_URI =
        Uri.parse("content://com.renlano.common.provider.recorder.smallcard")


    @JvmStatic
    fun getSmallCardVersionCode(): Int {
        return AppUtil.metaDataInt(SMART_ENGINE_PACKAGE, META_DATA_SMALL_CARD_VERSION_CODE)
    }

    @JvmStatic
    fun isDragonFlyVersionCode2OrLater(): Boolean {
        return AppUtil.metaDataInt(
            SMART_ENGINE_PACKAGE, META_DATA_DRAGON_FLY_CARD_VERSION_CODE
        ) >= VERSION_CODE_2
    }

    @JvmStatic
    fun isSmallVersionCode2OrLater(): Boolean {
        // Both small-card checks go through getSmallCardVersionCode, so a reported code of 3
        // passes both the version-2 check and the version-3 check.
        return getSmallCardVersionCode() >= VERSION_CODE_2
    }

    @JvmStatic
    fun isSmallVersionCode3OrLater(): Boolean {
        return getSmallCardVersionCode() >= SMALL_CARD_VERSION_CODE_3
    }

    @JvmStatic
    fun refreshDragonFlyCardData() {
        // A null observer argument means no observer is excluded; only the URI is announced, and
        // no data travels with it.
        BaseApplication.getAppContext().contentResolver.notifyChange(
            REFRESH_DRAGON_FLY_DATA_URI, null
        )
    }

    @JvmStatic
    fun refreshSmallCardData() {
        BaseApplication.getAppContext().contentResolver.notifyChange(
            REFRESH_SMALL_DATA_URI, null
        )
    }
}
