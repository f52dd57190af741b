/*
 * Checks that SystemFileUtils copies a single file and a folder tree with a nested subfolder
 * through SystemFileService. Every copy is compared byte for byte with its source, and a missing
 * source is expected to give false.
 */
package com.elnovex.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnovex.device.SystemFileService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemFileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Compares the full contents, so a copy that is too short or too long fails as well as one
     * with changed bytes.
     */
    private static void assertSameBytes(File expected, File actual) throws Exception {
        assertArrayEquals(Files.readAllBytes(expected.toPath()), Files.readAllBytes(actual.toPath()));
    }

    @Test
    public void filesAndFolderTreesAreCopiedByteForByte() throws Exception {
        SystemFileService service = new SystemFileService();
        File source = tmp.newFolder("source");
        File small = new File(source, "small.txt");
        Files.write(small.toPath(), "ten bytes!".getBytes("UTF-8"));
        File nested = new File(source, "nested");
        assertTrue(nested.mkdir());
        File large = new File(nested, "large.bin");
        // The 2500 bytes cycle through 0..255 and wrap around, so a chunk that is written twice,
        // dropped or out of order changes the content.
        byte[] data = new byte[2500];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        Files.write(large.toPath(), data);

        File copy = new File(tmp.getRoot(), "copy.txt");
        assertTrue(SystemFileUtils.copyFile(service, small.getPath(), copy.getPath()));
        assertSameBytes(small, copy);

        File dest = new File(tmp.getRoot(), "dest");
        assertTrue(SystemFileUtils.copyDirectory(service, source.getPath(), dest.getPath()));
        assertSameBytes(small, new File(dest, "small.txt"));
        assertSameBytes(large, new File(dest, "nested/large.bin"));

        // A missing source is expected to make both calls return false rather than throw.
        assertFalse(SystemFileUtils.copyFile(service, new File(source, "missing").getPath(), copy.getPath()));
        assertFalse(SystemFileUtils.copyDirectory(service, new File(source, "missing").getPath(), dest.getPath()));
    }
}
