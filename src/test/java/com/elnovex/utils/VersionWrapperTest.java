/*
 * Checks that VersionWrapper sets and reads a package's notification flag through the given
 * notification manager object.
 */
package com.elnovex.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnovex.device.NotificationManagerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionWrapperTest {

    @Test
    public void notificationsEnabledIsSetAndReadForInstalledPackages() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManagerStandIn nm = new NotificationManagerStandIn();
        String pkg = app.getPackageName();
        // A package with nothing set yet is expected to read as enabled.
        assertTrue(VersionWrapper.areNotificationsEnabledForPackage(app, nm, pkg));
        VersionWrapper.setNotificationsEnabledForPackage(app, nm, pkg, false);
        assertFalse(VersionWrapper.areNotificationsEnabledForPackage(app, nm, pkg));

        // For a package the test's PackageManager doesn't know, the flag reads false even right
        // after enabling it.
        VersionWrapper.setNotificationsEnabledForPackage(app, nm, "com.example.unknown", true);
        assertFalse(VersionWrapper.areNotificationsEnabledForPackage(app, nm, "com.example.unknown"));
    }
}
