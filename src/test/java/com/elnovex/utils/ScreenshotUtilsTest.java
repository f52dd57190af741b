/*
 * Runs one screenshot panel session through ScreenshotUtils against StandInDevice.SCREENSHOT. The
 * toolbar is built from resource ids, the area is set or widened to full screen, and save and tap
 * results reach the ActionListener on the main looper. After handleClose, calls no longer reach
 * the service.
 */
package com.elnovex.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;

import com.elnovex.device.ScreenShotService;
import com.elnovex.device.StandInDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotUtilsTest {

    @Test
    public void panelSessionReportsSavesAndTapsUntilClosed() throws Exception {
        ScreenShotService service = StandInDevice.SCREENSHOT;
        // Icon and text resource ids are resolved before they reach the service, so
        // android.R.string.ok and cancel arrive as "OK" and "Cancel".
        ScreenshotUtils.CustomToolbar(RuntimeEnvironment.getApplication(),
                new int[] {android.R.drawable.ic_menu_camera, android.R.drawable.ic_menu_share},
                new int[] {android.R.string.ok, android.R.string.cancel});
        assertEquals(2, service.icons.length);
        assertArrayEquals(new String[] {"OK", "Cancel"}, service.texts);

        final List<Object> events = new ArrayList<Object>();
        ScreenshotUtils.startScreenShot(new ScreenshotUtils.ActionListener() {
            @Override
            public void onItemClick(int index) {
                events.add(index);
            }

            @Override
            public void onSave(Uri uri) {
                events.add(uri);
            }
        });
        // Runs the messages that startScreenShot left on the main looper before the panel calls
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        ScreenshotUtils.setRect(new Rect(0, 0, 40, 30));
        assertEquals(new Rect(0, 0, 40, 30), service.rect);
        ScreenshotUtils.handleFullScreen();
        assertTrue(service.rect.width() > 40);

        ScreenshotUtils.handleSave();
        service.tap(1);
        // Replies arrive as main-looper messages, so both events are seen only after idling: the
        // saved file's URI first, then the tapped index 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.size());
        assertTrue(new File(((Uri) events.get(0)).getPath()).length() > 0);
        assertEquals(1, events.get(1));

        ScreenshotUtils.handleClose();
        shadowOf(Looper.getMainLooper()).idle();
        // After close, setRect and handleShare are expected not to reach the service: shares stays
        // 0 and the full-screen rect is kept.
        ScreenshotUtils.setRect(new Rect(1, 1, 2, 2));
        ScreenshotUtils.handleShare();
        assertEquals(0, service.shares);
        assertTrue(service.rect.width() > 40);
    }
}
