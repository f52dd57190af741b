/*
 * Checks that Environment reports Android's external storage directory as its root, with a "mydoc"
 * child of that root as its folder.
 */
package com.elnovex.osenv;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentTest {

    @Test
    public void mydocFallsBackToExternalStorageWithoutPlatformCall() {
        File root = android.os.Environment.getExternalStorageDirectory();
        assertEquals(root, Environment.getMydocRoot());
        assertEquals(new File(root, "mydoc"), Environment.getMydoc());
    }
}
