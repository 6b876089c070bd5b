package app.cloud.util

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.milelia.cloudkit.tipstatus.TipStatusManager
import com.renlano.base.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Where the in-app sync switch is not supported, the cloud settings link opens the cloud app: on a
 * device whose cloud app has the fallback package name, that app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class CloudJumpHelperTest {

    @Test
    fun theCloudSettingsLinkOpensTheCloudAppUnderItsFallbackName() {
        val app = RuntimeEnvironment.getApplication()
        // With no cloud app installed the lookup finds no package, and keeps the fallback name.
        assertEquals(null, CloudJumpHelper.buildCloudIntent(app, null, Intent.ACTION_MAIN))
        val fallback = CloudPackageUtils.cachedPackageName
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = fallback
            applicationInfo = ApplicationInfo().apply { packageName = fallback; flags = ApplicationInfo.FLAG_SYSTEM }
        })

        TipStatusManager.toCloudSetting(app)

        val opened = shadowOf(app).nextStartedActivity
        assertEquals(fallback, opened?.`package`)
        assertEquals("com.heytap.cloud.action.RECORD_SETTING", opened?.action)
    }
}
