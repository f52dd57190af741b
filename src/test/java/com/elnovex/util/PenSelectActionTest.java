/*
 * Tests that PenSelectAction keeps its enable flag across instances and derives one of four states
 * from that flag and the "sidebutton_disabled" system setting. An instance is init()ed before use
 * and dispose()d afterwards, and dispose must remove its content observer on that setting.
 */
package com.elnovex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;

import com.elnovex.util.PenSelectAction.PenSelectState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PenSelectActionTest {

    @Test
    public void flagPersistsAcrossDisposeAndStateFollowsSideButton() {
        Application app = RuntimeEnvironment.getApplication();
        PenSelectAction action = new PenSelectAction(app);
        // With nothing saved yet the flag reads false and the state is PEN_SELECT_OFF.
        action.init();
        assertFalse(action.isPenSelectEnable());
        assertEquals(PenSelectState.PEN_SELECT_OFF, action.getPenSelectState());

        action.setPenSelectEnable(true);
        action.dispose();
        // After dispose, no content observer may remain on the setting's URI.
        assertTrue(shadowOf(app.getContentResolver())
                .getContentObservers(Settings.System.getUriFor("sidebutton_disabled")).isEmpty());
        // A new instance reads the flag saved by the previous one, so the value is not held only
        // in the instance.
        PenSelectAction next = new PenSelectAction(app);
        next.init();
        assertTrue(next.isPenSelectEnable());
        assertEquals(PenSelectState.PEN_SELECT_ON, next.getPenSelectState());

        // Writing 1 to the setting changes the next state read without another init call; while
        // the side button is disabled, the enable flag chooses between DISENABLED_ON and
        // DISENABLED_OFF.
        Settings.System.putInt(app.getContentResolver(), "sidebutton_disabled", 1);
        assertEquals(PenSelectState.PEN_SELECT_DISENABLED_ON, next.getPenSelectState());
        next.setPenSelectEnable(false);
        assertEquals(PenSelectState.PEN_SELECT_DISENABLED_OFF, next.getPenSelectState());
    }
}
