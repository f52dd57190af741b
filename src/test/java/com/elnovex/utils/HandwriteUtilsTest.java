/*
 * Tests HandwriteUtils' handling of message bodies that point at handwritten notes. Such a body
 * starts with HAND_WRITE_TAG, followed by colon-separated paths to the .enote file and an optional
 * background image. Parsing turns the body into a map of those paths, and deleteEnote removes the
 * files it names.
 */
package com.elnovex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandwriteUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void bodiesAreParsedAndTheirEnotesDeleted() throws Exception {
        // Plain text and null are both reported as not handwritten rather than causing an
        // exception.
        assertFalse(HandwriteUtils.isHandWriteMms("hello"));
        assertFalse(HandwriteUtils.isHandWriteMms(null));

        // With a single path, the background key maps to null.
        Map<String, String> one = HandwriteUtils.getHandWriteInfo(HandwriteUtils.HAND_WRITE_TAG + ":/a.enote");
        assertEquals("/a.enote", one.get(HandwriteUtils.HAND_WRITE_ENOTE_PATH));
        assertNull(one.get(HandwriteUtils.HAND_WRITE_ENOTE_BACKGROUND_PATH));

        File enote = tmp.newFile("n.enote");
        File background = tmp.newFile("n.png");
        // The File objects are concatenated as their paths, so the body holds both paths after the
        // tag, split by colons; this relies on the paths themselves holding no colon.
        String body = HandwriteUtils.HAND_WRITE_TAG + ":" + enote + ":" + background;
        assertTrue(HandwriteUtils.isHandWriteMms(body));
        Map<String, String> two = HandwriteUtils.getHandWriteInfo(body);
        assertEquals(enote.getPath(), two.get(HandwriteUtils.HAND_WRITE_ENOTE_PATH));
        assertEquals(background.getPath(), two.get(HandwriteUtils.HAND_WRITE_ENOTE_BACKGROUND_PATH));

        // Both files named in the body are deleted, the background as well as the note.
        HandwriteUtils.deleteEnote(body);
        assertFalse(enote.exists());
        assertFalse(background.exists());
    }
}
