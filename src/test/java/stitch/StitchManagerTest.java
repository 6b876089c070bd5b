/*
 * Calls StitchManager.execute with a registered name, an action key and an argument, and checks
 * what comes back. It does so both straight from the keyed method and when a global interceptor
 * takes the call. tearDown empties ClassRegistry.globalInterceptors because the registry class
 * holds them, and they would otherwise catch later tests' calls.
 */
package stitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import app.router.registry.ClassRegistry;
import com.renlano.convertservice.api.ConvertCheckUtilsApi;
import interceptor.ActionInterceptor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StitchManagerTest {

    @After
    public void tearDown() {
        ClassRegistry.globalInterceptors.clear();
    }

    @Test
    public void routerCallReachesTheMethodRegisteredUnderItsKey() {
        ClassRegistry.register("ConvertCheckUtils", ConvertCheckUtilsApi.class);

        assertEquals(Boolean.TRUE, StitchManager.execute("ConvertCheckUtils", "isFileFormatMet", "audio/mpeg"));
        assertEquals(Boolean.FALSE, StitchManager.execute("ConvertCheckUtils", "isFileFormatMet", "text/plain"));
        // An action key with no method behind it gives null instead of an exception.
        assertNull(StitchManager.execute("ConvertCheckUtils", "noSuchAction", "audio/mpeg"));
    }

    @Test
    public void anInterceptorThatHandlesTheCallKeepsItFromTheMethod() {
        ClassRegistry.register("ConvertCheckUtils", ConvertCheckUtilsApi.class);
        // The interceptor writes its answer into the result holder's element and returns true,
        // which makes execute return that element without calling isFileFormatMet.
        ClassRegistry.globalInterceptors.add((ActionInterceptor) (request, result) -> {
            ((ref.ObjectRef<Object>) result).element = "intercepted " + request.actionName;
            return true;
        });

        assertEquals("intercepted isFileFormatMet",
                StitchManager.execute("ConvertCheckUtils", "isFileFormatMet", "audio/mpeg"));
    }
}
