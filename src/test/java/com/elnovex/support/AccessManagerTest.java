package com.elnovex.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AccessManagerTest {

    private static final String TAG = AccessManager.QUERY_CLASS;

    @Test
    public void selectionsAreFormatted() {
        assertEquals(TAG + "1" + TAG + "a=1", AccessManager.formatQuerySelection("a=1", AccessManager.QUERY_PRIVATE));
        assertEquals(TAG + "0" + TAG + "a=1", AccessManager.formatQuerySelection("a=1", 7));
        assertEquals(TAG + "2#null" + TAG, AccessManager.formatVendorSelection(null, TAG, new String[] {"2", null}));
        assertEquals("a=1", AccessManager.formatVendorSelection("a=1", TAG, new String[0]));
    }

    @Test
    public void selectionsAreParsed() {
        assertArrayEquals(new String[] {"_id=?", "2"},
                AccessManager.parseVendorSelection("[t]2[t]  AND _id=? AND", "[t]"));
        assertArrayEquals(new String[] {"a=1 OR b=2", "1", "x"},
                AccessManager.parseVendorSelection(AccessManager.formatVendorSelection("a=1 OR b=2", TAG,
                        new String[] {"1", "x"}), TAG));
        assertArrayEquals(new String[] {null, "0"}, AccessManager.parseVendorSelection(TAG + "0" + TAG + " OR ", TAG));
        assertArrayEquals(new String[] {"a=1"}, AccessManager.parseVendorSelection("a=1", null));
        assertNull(AccessManager.parseVendorSelection("a=1", TAG));
        assertNull(AccessManager.parseVendorSelection("", TAG));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unpairedTagThrows() {
        AccessManager.parseVendorSelection(TAG + "1 a=1", TAG);
    }
}
