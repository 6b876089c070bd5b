package app.privacypolicy

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.router.registry.ClassRegistry
import com.renlano.common.base.CommonApplication
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * What the privacy list's tests share: the privacy module registered with the router as the
 * generated table registers it, and the text views of a screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonApplication::class)
abstract class PrivacyModuleTest {

    @Before
    fun registerModule() {
        ClassRegistry.register("PrivacyPolicy", Class.forName("app.privacypolicy.PrivacyPolicyFactory"))
    }

    @After
    fun unregisterModule() {
        ClassRegistry.componentClasses.remove("PrivacyPolicy")
    }

    protected fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
