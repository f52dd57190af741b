/*
 * Tests CommonUtils' relative-time text, its same-week and weekday helpers, its stored settings,
 * its listener for the global private switch, its secure passwords and its surname tables. The
 * clock is fixed through SystemClock, so relative times can be checked exactly. The main looper is
 * idled after each setting change so that listener callbacks have run before the counter is read.
 * instrumentedPackages brings the utils package under Robolectric's instrumentation.
 */
package com.elnovex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import com.elnovex.device.StandInDevice;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.elnovex.utils")
public class CommonUtilsTest {

    /**
     * The patterns cover just now, minutes ago and yesterday, and %s receives either the minute
     * count or the time of day.
     */
    private static final String[] PATTERNS = {"now", "%s min ago", "yesterday %s"};

    /**
     * clear() zeroes the seconds and milliseconds, so the values differ only in the fields passed,
     * and month is the zero-based Calendar constant.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month, day, hour, minute);
        return cal.getTimeInMillis();
    }

    @Test
    public void timeBeforeNowWeekAndWeekday() {
        long now = at(2026, Calendar.JUNE, 17, 10, 30);
        // The fixed moment becomes "now" for every relative text below.
        SystemClock.setCurrentTimeMillis(now);
        // A zero difference picks the first pattern and five minutes earlier fills the second with
        // 5; a time on the previous day fills the third with hours:minutes, and an older date with
        // FORMAT_NO_TIME is shown as year-month-day.
        assertEquals("now", CommonUtils.getTimeBeforeNow(now, CommonUtils.FORMAT_SHOW_TIME, PATTERNS));
        assertEquals("5 min ago", CommonUtils.getTimeBeforeNow(now - 5 * 60000, CommonUtils.FORMAT_SHOW_TIME, PATTERNS));
        assertEquals("yesterday 22:15", CommonUtils.getTimeBeforeNow(at(2026, Calendar.JUNE, 16, 22, 15),
                CommonUtils.FORMAT_SHOW_TIME, PATTERNS));
        assertEquals("2020-03-04", CommonUtils.getTimeBeforeNow(at(2020, Calendar.MARCH, 4, 8, 0),
                CommonUtils.FORMAT_NO_TIME, PATTERNS));

        // isSameDate is true for two days of one week and false for days further apart, and the
        // week can span a year boundary, as the last case goes from December into January.
        assertTrue(CommonUtils.isSameDate(at(2026, Calendar.JUNE, 15, 0, 0), at(2026, Calendar.JUNE, 17, 0, 0)));
        assertFalse(CommonUtils.isSameDate(at(2026, Calendar.JUNE, 1, 0, 0), at(2026, Calendar.JUNE, 17, 0, 0)));
        assertTrue(CommonUtils.isSameDate(at(2026, Calendar.JANUARY, 1, 0, 0), at(2025, Calendar.DECEMBER, 31, 0, 0)));
        // The weekday must match SimpleDateFormat's short "E" name in the default locale.
        assertEquals(new SimpleDateFormat("E").format(now), CommonUtils.getWeekday(now));
    }

    @Test
    public void settingsAreKeptAndGlobalPrivateIsObserved() {
        Application app = RuntimeEnvironment.getApplication();
        // Each setter stores a value that the matching getter reads back for the same application;
        // the display mode reads 1 before anything is set.
        assertTrue(CommonUtils.setMasterPassword(app, "1234"));
        assertEquals("1234", CommonUtils.getMasterPassword(app));
        assertEquals(1, CommonUtils.getPrivateDisplayMode(app));
        CommonUtils.setPrivateDisplayMode(app, 3);
        assertEquals(3, CommonUtils.getPrivateDisplayMode(app));
        CommonUtils.setPrivateName(app, "mine");
        assertEquals("mine", CommonUtils.getPrivateName(app));
        CommonUtils.setTouristSettingDisabled(app, true);
        assertTrue(CommonUtils.isTouristSettingDisabled(app));
        CommonUtils.setCurrentWorkingMode(app, 2);
        assertEquals(2, CommonUtils.getCurrentWorkingMode(app));
        CommonUtils.enableAutoVIPMode(app, true);
        assertTrue(CommonUtils.isAutoVIPModeEnabled(app));
        CommonUtils.setVIPModeTimeRange(app, 0, 8, 5, 18, 30);
        // Hours and minutes are zero-padded to two digits, so 8,5,18,30 becomes "08:05-18:30".
        assertEquals("08:05-18:30", CommonUtils.getVIPModeTimeRange(app, 0));

        // An array cell lets the lambda increment a counter that lives in the enclosing method.
        final int[] changes = {0};
        CommonUtils utils = new CommonUtils();
        utils.register(app, () -> changes[0]++);
        // Global private reads as enabled at first, then reads false after
        // enableGlobalPrivateSetting(true) until enableGlobalPrivate(true) is called, so the two
        // calls drive separate values.
        assertTrue(CommonUtils.isGlobalPrivateEnabled(app));
        CommonUtils.enableGlobalPrivateSetting(app, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CommonUtils.isGlobalPrivateEnabledSetting(app));
        assertFalse(CommonUtils.isGlobalPrivateEnabled(app));
        // The registered listener is called for the setting change.
        assertTrue(changes[0] > 0);
        CommonUtils.enableGlobalPrivate(app, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CommonUtils.isGlobalPrivateEnabled(app));
        // Calling enableGlobalPrivate again with the value it already has must not notify the
        // listener a second time.
        int seen = changes[0];
        CommonUtils.enableGlobalPrivate(app, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(seen, changes[0]);
        // unRegister is called on the same instance and application that register used.
        utils.unRegister(app);

        // getSerialNumber reads the system property overridden here.
        ShadowSystemProperties.override("gsm.scril.sn", "SN42");
        assertEquals("SN42", CommonUtils.getSerialNumber());
    }

    @Test
    public void securePasswordsAndStatusbarGoThroughTsecure() {
        // No global private password exists at first; login validity is kept per mode, so marking
        // the global one valid leaves the virtual secure one false.
        assertFalse(CommonUtils.isGlobalPrivatePassword());
        assertTrue(CommonUtils.setGlobalPrivatePassword("g1"));
        assertTrue(CommonUtils.isGlobalPrivatePassword());
        CommonUtils.setGlobalPrivateLoginValid(true);
        assertTrue(CommonUtils.isGlobalPrivateLoginValid());
        assertFalse(CommonUtils.isVirtualSecureLoginValid());

        assertTrue(CommonUtils.setVirtualSecurePassword("v1"));
        assertTrue(CommonUtils.isVirtualSecurePassword());
        CommonUtils.setVirtualSecureLoginValid(true);
        assertTrue(CommonUtils.isVirtualSecureLoginValid());

        // The flags reach SECURE_MANAGER.statusbarFlags unchanged.
        CommonUtils.disableStatusbar(0x10000);
        assertEquals(0x10000, StandInDevice.SECURE_MANAGER.statusbarFlags);
    }

    @Test
    public void familyNamesComeFromTheDeviceFile() {
        // Compound surnames are keys with null values, while single polyphonic surnames map to a
        // romanised reading such as 单 to "shan"; neither table holds the other's entries.
        HashMap<String, String> compound = CommonUtils.getCompoundSurnamList();
        assertTrue(compound.containsKey("欧阳"));
        assertTrue(compound.containsKey("诸葛"));
        assertNull(compound.get("欧阳"));
        assertFalse(compound.containsKey("单"));
        HashMap<String, String> polyphone = CommonUtils.getPolyphoneNameList();
        assertEquals("shan", polyphone.get("单"));
        assertEquals("zeng", polyphone.get("曾"));
        assertFalse(polyphone.containsKey("欧阳"));
    }
}
