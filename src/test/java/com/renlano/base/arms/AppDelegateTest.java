/*
 * Tests that AppDelegate creates the modules listed in the application's meta-data and calls them
 * on creation. Only an entry whose value is ConfigModule counts. CountingModule records the call
 * in static fields, since the test never holds the instance the delegate creates.
 */
package com.renlano.base.arms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDelegateTest {

    public static class CountingModule implements ConfigModule {
        static int created;
        /**
         * The application passed in, checked to be the same object the delegate was given.
         */
        static Application application;

        @Override
        public void onApplicationCreate(Application app) {
            created++;
            application = app;
        }
    }

    @Test
    public void theModulesNamedInTheApplicationMetaDataAreToldOfItsCreation() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        Bundle metaData = new Bundle();
        metaData.putString(CountingModule.class.getName(), "ConfigModule");
        // Meta-data whose value is not ConfigModule names no module.
        metaData.putString("com.renlano.base.arms.NotAModule", "other");
        // Replaces the package's meta-data, so the delegate reads exactly these two entries.
        info.applicationInfo.metaData = metaData;
        // Reset so the count reflects only the call below.
        CountingModule.created = 0;

        new AppDelegate(app).onApplicationCreate();

        assertEquals(1, CountingModule.created);
        assertSame(app, CountingModule.application);
    }
}
