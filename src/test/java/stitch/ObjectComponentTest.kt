package stitch

import android.app.Application
import app.mimelia.ConfigKey
import app.router.registry.ClassRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A module facade as most modules write it: a Kotlin object whose keyed methods are not static. */
object GreetingComponent {
    @ConfigKey("greet")
    fun hello(name: String): String = "hello $name"
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ObjectComponentTest {

    @Test
    fun aCallReachesTheKeyedMethodOfAKotlinObject() {
        ClassRegistry.register("Greeting", GreetingComponent::class.java)

        assertEquals("hello you", StitchManager.execute<String>("Greeting", "greet", "you"))
    }
}
