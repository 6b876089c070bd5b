package app.util

import android.content.Context
import com.renlano.base.utils.MetaDataUtils
import com.renlano.common.utils.EnableAppUtil
import com.renlano.summary.RecordSummaryManager

/**
 * The record summary checks on the apps it rests on: the summary app itself and the AI unit app
 * that declares the features it offers.
 */
object ArrayUtils {
    private const val AI_UNIT_PACKAGE = "com.oplus.aiunit"

    /**
     * The summary app is installed and not disabled.
     */
    @JvmStatic
    fun isRecordSummaryEnabled(context: Context): Boolean {
        return EnableAppUtil.isAppInstallEnabled(context, RecordSummaryManager.PACKAGE_NAME_ASSISTANT) ==
            EnableAppUtil.APP_IS_ENABLE
    }

    /**
     * The AI unit app declares the feature (for a scene, "feature:scene") as supported in its
     * meta-data.
     */
    @JvmStatic
    fun isFeatureSupported(context: Context, feature: String, scene: String?): Boolean {
        val name = if (scene == null) feature else "$feature:$scene"
        return MetaDataUtils.getMetaDataBoolean(context, AI_UNIT_PACKAGE, name)
    }
}
