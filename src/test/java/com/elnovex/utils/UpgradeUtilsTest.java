/*
 * Checks that UpgradeUtils.parseResponseFile turns an applications file of item elements into
 * ApplicationItem objects, reading the attributes and the url and description children. A file
 * with no item gives null.
 */
package com.elnovex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnovex.utils.UpgradeUtils.ApplicationItem;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the XML to a new file under the TemporaryFolder rule, which deletes it after the
     * test, and returns the file's path.
     */
    private String write(String xml) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), xml.getBytes("UTF-8"));
        return file.getPath();
    }

    @Test
    public void responseFileGivesItsItems() throws Exception {
        ApplicationItem[] items = UpgradeUtils.parseResponseFile(write("<applications>"
                + "<item type=\"system\" title=\"Mail\" package=\"com.a\" versionCode=\"7\" versionName=\"1.7\">"
                + "<url>http://localhost/a.apk</url><description>fixes</description></item>"
                + "<item title=\"Notes\" package=\"com.b\" versionCode=\"1.2\" versionName=\"1.2\"/>"
                + "</applications>"));
        assertEquals(2, items.length);
        assertEquals("Mail", items[0].getTitle());
        assertEquals("com.a", items[0].getPackageName());
        assertEquals(7, items[0].getVersionCode());
        assertTrue(items[0].hasSystemFlag());
        assertEquals("http://localhost/a.apk", items[0].getDownloadUrl());
        assertEquals("fixes", items[0].getDescription());
        // The second item's versionCode "1.2" is not an integer, so -1 is expected. Without a type
        // attribute it also has no system flag, unlike the first item with type "system".
        assertEquals(-1, items[1].getVersionCode());
        assertFalse(items[1].hasSystemFlag());

        assertNull(UpgradeUtils.parseResponseFile(write("<applications></applications>")));
    }
}
