/*
 * Tests PenUtilsOld's static pen calls, all keyed by the name "sketch". They cover bulk setting
 * and getting of colours and widths, the current pen, a single pen slot, and requesting the pen,
 * whose owner is then checked on StandInDevice.PEN_MANAGER.
 */
package com.elnovex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnovex.device.StandInDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PenUtilsOldTest {

    @Test
    public void pensGoThroughWhicheverPenServiceIsThere() {
        assertTrue(PenUtilsOld.isValid());
        PenUtilsOld.setAllPen("sketch", new int[] {1, 2}, new float[] {1f, 2f});
        // getAllPen fills arrays the caller supplies, so they are sized for the two pens set
        // above.
        int[] colors = new int[2];
        float[] widths = new float[2];
        PenUtilsOld.getAllPen("sketch", colors, widths);
        assertArrayEquals(new int[] {1, 2}, colors);
        assertArrayEquals(new float[] {1f, 2f}, widths, 0f);

        PenUtilsOld.setCurrentPen("sketch", 0, 7, 1.5f);
        assertEquals(0, PenUtilsOld.getCurrentPen("sketch"));
        assertEquals(7, PenUtilsOld.getCurrentPenColor("sketch"));
        assertEquals(1.5f, PenUtilsOld.getCurrentPenWidth("sketch"), 0f);
        // Setting the pen at index 3 raises the count from 2 to 4, so the count follows the
        // highest index set rather than the number of calls.
        PenUtilsOld.setSinglePen("sketch", 3, 9, 5f);
        assertEquals(4, PenUtilsOld.getPenCount("sketch"));

        // requestPen with false still returns true and records "sketch" as the manager's owner.
        assertTrue(PenUtilsOld.requestPen("sketch", false));
        assertEquals("sketch", StandInDevice.PEN_MANAGER.owner);
    }
}
