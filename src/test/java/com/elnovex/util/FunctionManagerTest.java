/*
 * Tests the public FunctionManager wrapper against the internal FunctionManager object held in
 * StandInDevice. Many tests write a field on that device object and check that the wrapper reports
 * it, or call the wrapper and then inspect the device's maps, so the two share state throughout a
 * test. Other tests only check that a value passed to a setter comes back through the matching
 * getter. The areas covered are private data, the navigation pen button, HDMI, network policy,
 * wake locks, the app-lock and side-button lists, themes and file deletion.
 */
package com.elnovex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.graphics.drawable.ColorDrawable;

import com.elnovex.device.StandInDevice;
import com.elnovex.util.FunctionManager.ThemeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FunctionManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The wrapper is built from the Robolectric application, and the device field is the static
     * object the wrapper is expected to talk to, which lets tests seed its state and inspect it.
     */
    private final FunctionManager functions = FunctionManager.getInstance(app);
    private final com.elnovex.internal.FunctionManager device = StandInDevice.FUNCTION_MANAGER;

    @Test
    public void constantsComeFromTheDeviceClass() {
        // These constants are read through the public class, so the assertions pin the exact
        // strings and support flag that callers see.
        assertEquals("elnovex-function", FunctionManager.SERVICE_NAME);
        assertEquals("global_secure", FunctionManager.PASSWORD_TYPE_GLOBAL_SECURE);
        assertEquals("virtual_secure", FunctionManager.PASSWORD_TYPE_VIRTUAL_SECURE);
        assertTrue(FunctionManager.isSupportPasswordType());
    }

    @Test
    public void privateDataAndCustomPasswordsAreAsked() {
        // The wrapper reports false until the device flags are set; writing hidePrivateData and
        // privateDataVisible on the device object is enough to flip both getters, with no wrapper
        // setter involved.
        assertFalse(functions.isHidePrivateDataEnabled());
        device.hidePrivateData = true;
        device.privateDataVisible = true;
        assertTrue(functions.isHidePrivateDataEnabled());
        assertTrue(functions.isPrivateDataVisible());
        // A custom password counts only once one is stored for that key; getCustomData returns the
        // stored flag for "calls" and false for "messages", which was never stored.
        assertFalse(functions.hasCustomPassword("calls"));
        device.customPasswords.put("calls", "0000");
        device.customData.put("calls", true);
        assertTrue(functions.hasCustomPassword("calls"));
        assertTrue(functions.getCustomData("calls"));
        assertFalse(functions.getCustomData("messages"));
    }

    @Test
    public void penButtonIsRegisteredOnceReplacedAndRemoved() {
        assertTrue(functions.customNavigationValid());
        device.navigationIcons.put(0, null); // another app's button
        // requestPen with true must leave the existing key 0 alone and add exactly one entry,
        // whose PendingIntent is a broadcast carrying ACTION_PENPANEL_CLICK.
        functions.requestPen(app, new ColorDrawable(0xff000000), true);
        assertTrue(device.navigationIcons.containsKey(0));
        // Key 0 is removed before reading keySet so that first holds only the key the wrapper
        // added.
        device.navigationIcons.remove(0);
        List<Integer> first = new ArrayList<Integer>(device.navigationIcons.keySet());
        assertEquals(1, first.size());
        PendingIntent click = device.navigationIcons.get(first.get(0));
        assertTrue(shadowOf(click).isBroadcast());
        assertEquals(FunctionManager.ACTION_PENPANEL_CLICK, shadowOf(click).getSavedIntent().getAction());

        // A second request replaces the button instead of adding one: the map still holds one
        // entry, under a key different from the first; requesting with false and a null drawable
        // then empties the map.
        functions.requestPen(app, new ColorDrawable(0xff000000), true);
        assertEquals(1, device.navigationIcons.size());
        assertFalse(device.navigationIcons.containsKey(first.get(0)));
        functions.requestPen(app, null, false);
        assertTrue(device.navigationIcons.isEmpty());
    }

    @Test
    public void hdmiNetworkAndWakeLockSettingsReachTheService() {
        // HDMI enable round-trips; the supported list comes straight from device.hdmiResolutions,
        // 1920x1080 is accepted and read back, and 640x480 is refused with false.
        functions.setHdmiEnabled(true);
        assertTrue(functions.isHdmiEnabled());
        assertArrayEquals(device.hdmiResolutions, functions.getHdmiSupportedResolutions());
        assertTrue(functions.setHdmiCurrentResolution("1920x1080"));
        assertFalse(functions.setHdmiCurrentResolution("640x480"));
        assertEquals("1920x1080", functions.getHdmiCurrentResolution());

        // Policy is kept per uid and per network type: turning mobile off for uid 10042 leaves its
        // wifi policy at true.
        assertTrue(functions.setNetworkPolicy(10042, FunctionManager.NETWORK_TYPE_MOBILE, false));
        assertFalse(functions.getNetworkPolicy(10042, FunctionManager.NETWORK_TYPE_MOBILE));
        assertTrue(functions.getNetworkPolicy(10042, FunctionManager.NETWORK_TYPE_WIFI));
        // The usage value is forwarded unchanged to the device's mobileDataUsage field.
        assertTrue(functions.setMobileDataUsage(5000L));
        assertEquals(5000L, device.mobileDataUsage);

        // The wake-lock time round-trips through the wrapper, while the uid list is whatever array
        // sits on the device object.
        functions.setLongWakeLockTime(120);
        assertEquals(120, functions.getLongWakeLockTime());
        device.longWakeLockUids = new int[] {10042};
        assertArrayEquals(new int[] {10042}, functions.getLongWakeLockUids());
    }

    @Test
    public void applicationLockListAndStates() {
        // The single-package and array overloads feed one list, which is returned in insertion
        // order com.a, com.b, com.c; removals through either overload leave only com.c.
        assertTrue(functions.addToApplicationLockList("com.a"));
        assertTrue(functions.addToApplicationLockList(new String[] {"com.b", "com.c"}));
        assertTrue(functions.isPackageInApplicationLockList("com.b"));
        assertArrayEquals(new String[] {"com.a", "com.b", "com.c"}, functions.getPackagesInApplicationLockList());
        assertTrue(functions.removeFromApplicationLockList("com.a"));
        assertTrue(functions.removeFromApplicationLockList(new String[] {"com.b"}));
        assertArrayEquals(new String[] {"com.c"}, functions.getPackagesInApplicationLockList());

        // The unlocked state is separate from the list: resetAllApplicationLockState clears it,
        // and only clearApplicationLockList empties the list.
        functions.setApplicationLockState("com.c", true);
        assertTrue(functions.isApplicationUnlocked("com.c"));
        functions.resetAllApplicationLockState();
        assertFalse(functions.isApplicationUnlocked("com.c"));
        functions.clearApplicationLockList();
        assertEquals(0, functions.getPackagesInApplicationLockList().length);
    }

    @Test
    public void sideButtonAndItsWhiteList() {
        // The side-button switch and its white list are set independently; the list's overloads
        // behave like the lock list's, and clearing reports true and removes every entry.
        functions.setSideButtonDisabled(true);
        assertTrue(functions.isSideButtonDisabled());
        assertTrue(functions.addToSideButtonWhiteList("com.a"));
        assertTrue(functions.addToSideButtonWhiteList(new String[] {"com.b", "com.c"}));
        assertTrue(functions.removeFromSideButtonWhiteList("com.b"));
        assertTrue(functions.removeFromSideButtonWhiteList(new String[] {"com.c"}));
        assertTrue(functions.isPackageInSideButtonWhiteList("com.a"));
        assertArrayEquals(new String[] {"com.a"}, functions.getPackagesInSideButtonWhiteList());
        assertTrue(functions.clearSideButtonWhiteList());
        assertFalse(functions.isPackageInSideButtonWhiteList("com.a"));
    }

    @Test
    public void themesAreAddedChosenAndRemoved() throws Exception {
        // Adding a theme by file path registers one local theme titled by the file name without
        // its extension, so ocean.zip becomes "ocean".
        assertTrue(functions.addToLocalThemeList(tmp.newFile("ocean.zip").getPath()));
        ThemeInfo[] themes = functions.getLocalThemeList();
        assertEquals(1, themes.length);
        assertEquals("ocean", themes[0].getTitle());
        // The current theme is set from the ThemeInfo the list returned, and getCurrentTheme gives
        // null after clearing; removal needs both the title and that ThemeInfo's version.
        assertTrue(functions.setCurrentTheme(themes[0]));
        assertEquals("ocean", functions.getCurrentTheme().getTitle());
        assertTrue(functions.clearCurrentTheme());
        assertNull(functions.getCurrentTheme());
        assertTrue(functions.removeFromLocalThemeList("ocean", themes[0].getVersion()));
        assertEquals(0, functions.getLocalThemeList().length);
    }

    @Test
    public void filesAndFoldersAreDeletedFully() throws Exception {
        File file = tmp.newFile("note.txt");
        // newFolder creates a/b under the temporary root with c.txt inside b, so deleting "a" has
        // to remove the nested folder and its file, not only an empty directory.
        File folder = tmp.newFolder("a", "b");
        new File(folder, "c.txt").createNewFile();
        assertTrue(functions.deleteFileFullly(file.getPath()));
        assertFalse(file.exists());
        assertTrue(functions.deleteDirectoryFully(new File(tmp.getRoot(), "a").getPath()));
        assertFalse(new File(tmp.getRoot(), "a").exists());
    }
}
