/*
 * Tests TypefaceUtils' font loading from its FONT_FOLDER and its record of created typefaces.
 * Fonts are installed by copying one system TrueType file under each name the utility looks for.
 * After that, each getter must return a typeface and the file's path must be reported as created.
 */
package com.elnovex.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TypefaceUtilsTest {

    /**
     * This font file must exist on the machine running the tests; every installed name is a copy
     * of it.
     */
    private static final Path FONT = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").toPath();

    private static String install(String name) throws Exception {
        // The folder may not exist yet, and REPLACE_EXISTING lets a repeated run overwrite copies
        // left by an earlier one.
        TypefaceUtils.FONT_FOLDER.mkdirs();
        File file = new File(TypefaceUtils.FONT_FOLDER, name);
        Files.copy(FONT, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file.getPath();
    }

    @Test
    public void appFontsLoadFromTheFontFolderAndAreCached() throws Exception {
        String msyh = install("msyh.TTF");
        install("FZKT_GB18030.TTF");
        install("FZJLJW.TTF");
        assertNotNull(TypefaceUtils.getTypefaceMSYH());
        assertTrue(TypefaceUtils.hasCreatedTypeFont(msyh));
        assertNotNull(TypefaceUtils.getDefaultTypeface());
        assertNotNull(TypefaceUtils.getTypefaceFZKT());
        assertNotNull(TypefaceUtils.getTypefaceFZJL());

        String other = new File(TypefaceUtils.FONT_FOLDER, "other.ttf").getPath();
        // A name with no file yields null and records nothing; once the file exists, the same call
        // succeeds and the full path under FONT_FOLDER is recorded, so a failed lookup is not
        // remembered as a miss.
        assertNull(TypefaceUtils.getTypeface("other.ttf"));
        assertFalse(TypefaceUtils.hasCreatedTypeFont(other));
        install("other.ttf");
        assertNotNull(TypefaceUtils.getTypeface("other.ttf"));
        assertTrue(TypefaceUtils.hasCreatedTypeFont(other));
    }
}
