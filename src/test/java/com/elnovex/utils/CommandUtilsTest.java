/*
 * Tests that six CommandUtils calls each send a command to StandInDevice.SERVANT and that their
 * effects appear. Commands are recorded by number with their Bundle, in call order from 1 to 6.
 * Three of the calls take a callback that receives a result Bundle. The main looper is idled
 * before any check, so that work posted to it has run.
 */
package com.elnovex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.elnovex.device.StandInDevice;
import com.elnovex.support.Constants;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommandUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sixCommandsReachTheServant() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The callback only collects Bundles; three are expected, one from each call that takes
        // the callback.
        final List<Bundle> results = new ArrayList<Bundle>();
        CommandUtils.ICommandCallback callback = new CommandUtils.ICommandCallback() {
            @Override
            public void onResult(Bundle extra) {
                results.add(extra);
            }
        };
        ComponentName component = new ComponentName(app, "com.example.Receiver");
        File file = tmp.newFile();

        // Each call returns true once its command is handed over; the effects are checked only
        // after the looper is idled.
        assertTrue(CommandUtils.setComponentEnabledSetting(app, component,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0));
        assertTrue(CommandUtils.installPackage(app, Uri.parse("file:///sdcard/a.apk"), callback));
        assertTrue(CommandUtils.uninstallPackage(app, "com.example.a", callback));
        assertTrue(CommandUtils.disableStatusbar(app, 4));
        assertTrue(CommandUtils.takeScreenshot(app, callback));
        assertTrue(CommandUtils.setFilePermission(app, file.getPath(), Constants.FLAG_READ));
        shadowOf(Looper.getMainLooper()).idle();

        // Keys 1 to 6 follow the call order: component setting, install, uninstall, status bar,
        // screenshot, then file permission.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), new ArrayList<Integer>(StandInDevice.SERVANT.received.keySet()));
        assertEquals(3, results.size());
        for (Bundle result : results) {
            assertTrue(result.getBoolean(Constants.PARAM_RESULT));
        }
        // The component state is visible through the PackageManager, and the Bundles carry the
        // install URI as a string, the package name and the status-bar flags.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(component));
        assertEquals("file:///sdcard/a.apk", StandInDevice.SERVANT.received.get(2).getString(Constants.PARAM_URI));
        assertEquals("com.example.a", StandInDevice.SERVANT.received.get(3).getString(Constants.PARAM_PACKAGENAME));
        assertEquals(4, StandInDevice.SERVANT.received.get(4).getInt(Constants.PARAM_FLAGS));
        // FLAG_READ leaves the owner with read permission and without write permission on the real
        // temporary file.
        Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(file.toPath());
        assertTrue(permissions.contains(PosixFilePermission.OWNER_READ));
        assertFalse(permissions.contains(PosixFilePermission.OWNER_WRITE));
    }
}
