/*
 * Checks that PenUtils stores and reads a tag's pens through the pen manager reached as
 * StandInDevice.PEN_MANAGER. It covers all pens at once, the current pen, a single pen and the tag
 * recorded by requestPen.
 */
package com.elnovex.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elnovex.device.StandInDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PenUtilsTest {

    @Test
    public void pensGoThroughThePenManager() {
        PenUtils.setAllPen("notes", new int[] {0xff000000, 0xffff0000}, new float[] {1f, 3f});
        int[] colors = new int[2];
        float[] widths = new float[2];
        PenUtils.getAllPen("notes", colors, widths);
        assertArrayEquals(new int[] {0xff000000, 0xffff0000}, colors);
        assertArrayEquals(new float[] {1f, 3f}, widths, 0f);

        PenUtils.setCurrentPen("notes", 1, 0xff00ff00, 2.5f);
        assertEquals(1, PenUtils.getCurrentPen("notes"));
        assertEquals(0xff00ff00, PenUtils.getCurrentPenColor("notes"));
        assertEquals(2.5f, PenUtils.getCurrentPenWidth("notes"), 0f);

        // Setting pen index 2 when only indices 0 and 1 exist is expected to grow the count from 2
        // to 3.
        PenUtils.setSinglePen("notes", 2, 0xff0000ff, 4f);
        assertEquals(3, PenUtils.getPenCount("notes"));

        PenUtils.requestPen("notes", true);
        assertEquals("notes", StandInDevice.PEN_MANAGER.owner);
    }
}
