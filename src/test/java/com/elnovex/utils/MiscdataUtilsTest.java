/*
 * Tests MiscdataUtils' lookups over MiscProvider tables: dataset ids by name, where a phone number
 * is located, harass numbers from a list and from the user's own reports, and a black list. Rows
 * are inserted straight through the content resolver, and each helper is then checked on a hit and
 * on a miss. Numbers are often looked up with dashes, so the helpers are expected to match them
 * against plain digits.
 */
package com.elnovex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.elnovex.support.MiscProvider;
import com.elnovex.support.MiscProvider.BlackNumber;
import com.elnovex.support.MiscProvider.HarassNumber;
import com.elnovex.support.MiscProvider.NumberLocation;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiscdataUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The arguments alternate column name and value, and an odd count would fail on the last name;
     * the result is the id parsed from the inserted row's URI.
     */
    private long insert(Uri uri, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        return ContentUris.parseId(app.getContentResolver().insert(uri, values));
    }

    @Test
    public void datasetIdIsFoundByName() {
        insert(MiscProvider.DATASET_CONTENT_URI, "data_name", "location");
        long harass = insert(MiscProvider.DATASET_CONTENT_URI, "data_name", "harass");
        // The matching row's id is returned, or -1 when no dataset has that name.
        assertEquals(harass, MiscdataUtils.getDataIdByName(app, "harass"));
        assertEquals(-1, MiscdataUtils.getDataIdByName(app, "public"));
    }

    @Test
    public void numberLocationComesFromGeocoderThenLocationTable() {
        // With a Chinese default locale, a landline number gets a non-empty city and an id of -1
        // rather than a table row id; finally restores the original locale for the rest of the
        // run.
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.CHINA);
            NumberLocation beijing = MiscdataUtils.findNumberLocation(app, "01062345678");
            assertEquals(-1, beijing.getId());
            assertFalse(beijing.getCity().isEmpty());
        } finally {
            Locale.setDefault(locale);
        }
        // The mobile number matches the row whose numarea is its first seven digits, 13912345678
        // giving 1391234, and that row's fields come back on the result.
        long id = insert(MiscProvider.LOCATION_CONTENT_URI, "numarea", "1391234", "province", "Jiangsu",
                "city", "Wuxi", "isp", "China Mobile");
        NumberLocation mobile = MiscdataUtils.findNumberLocation(app, "13912345678");
        assertEquals(id, mobile.getId());
        assertEquals("Jiangsu", mobile.getProvince());
        assertEquals("Wuxi", mobile.getCity());
        assertEquals("China Mobile", mobile.getIsp());
        Locale.setDefault(Locale.ENGLISH); // no country known
        try {
            // The table lookup still finds the same row under this locale.
            assertEquals(id, MiscdataUtils.findNumberLocation(app, "13912345678").getId());
        } finally {
            Locale.setDefault(locale);
        }
        // A number with no matching prefix row gives null, while the short number 5551234 is
        // reported with the city "local".
        assertNull(MiscdataUtils.findNumberLocation(app, "13812345678"));
        assertEquals("local", MiscdataUtils.findNumberLocation(app, "5551234").getCity());
    }

    @Test
    public void harassNumbersFromTheListAndOwnReports() {
        insert(MiscProvider.HARASS_CONTENT_URI, "phone", "4001234567", "category", "ads", "times", "9");
        // A listed number is found in dashed form too, with its category and count, and
        // isHarassNumber also answers true for numbers that are only on this list.
        HarassNumber listed = MiscdataUtils.findHarassFromCloud(app, "400-123-4567");
        assertEquals("ads", listed.getCategory());
        assertEquals(9, listed.getTimes());
        assertTrue(MiscdataUtils.isHarassNumber(app, "4001234567"));

        assertNull(MiscdataUtils.findHarassFromReport(app, "13800138000"));
        insert(MiscProvider.DATASET_CONTENT_URI, "data_name", "harass");
        // Before any report the lookup gives null; reporting the same number twice updates one
        // row, so both calls return one URI and the count reaches 2 with the category kept.
        Uri first = MiscdataUtils.setNumberAsHarass(app, "13800138000", "fraud");
        Uri second = MiscdataUtils.setNumberAsHarass(app, "13800138000", "fraud");
        assertEquals(first, second);
        HarassNumber reported = MiscdataUtils.findHarassFromReport(app, "138-0013-8000");
        assertEquals(2, reported.getTimes());
        assertEquals("fraud", reported.getCategory());
        assertTrue(MiscdataUtils.isHarassNumber(app, "13800138000"));
        // Deleting the report makes isHarassNumber false again, because this number was never on
        // the list.
        MiscdataUtils.delHarassFromReport(app, "13800138000");
        assertFalse(MiscdataUtils.isHarassNumber(app, "13800138000"));
    }

    @Test
    public void blackListKeepsOneRowPerNumber() {
        // A second entry for the same number updates the existing row, returning its URI and
        // replacing the comment with the newer one.
        Uri first = MiscdataUtils.setNumberAsBlack(app, "13800138000", "spam");
        Uri second = MiscdataUtils.setNumberAsBlack(app, "13800138000", "calls at night");
        assertEquals(first, second);
        BlackNumber black = MiscdataUtils.findBlackNumber(app, "138-0013-8000");
        assertEquals(ContentUris.parseId(first), black.getId());
        assertEquals("calls at night", black.getComment());
        assertTrue(MiscdataUtils.isBlackNumber(app, "13800138000"));
        MiscdataUtils.delNumberFromBlack(app, "13800138000");
        assertFalse(MiscdataUtils.isBlackNumber(app, "13800138000"));
        // An empty number is refused with null instead of creating a row.
        assertNull(MiscdataUtils.setNumberAsBlack(app, "", "empty"));
    }
}
