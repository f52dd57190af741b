/*
 * Tests AccessManager's selection encoding and its contact privacy switch. The encoding works on
 * strings alone: a tag-delimited header carrying flag values is put in front of an SQL selection,
 * and parsing splits it back into the bare clause followed by those values. The privacy tests
 * insert a raw contact through the content resolver and switch it private and public again. After
 * each switch they read the account name back with a selection built by the same encoding and
 * check the broadcast that was sent.
 */
package com.elnovex.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.elnovex.utils.ContactsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccessManagerTest {

    /**
     * QUERY_CLASS also serves as the delimiter tag around the flag header, so every expected
     * string in this class is built from it.
     */
    private static final String TAG = AccessManager.QUERY_CLASS;

    @Test
    public void selectionsAreFormatted() {
        // The header is tag, flag, tag, then the clause; the private flag is written as "1", and
        // an unrecognised value such as 7 is expected to come out as "0".
        assertEquals(TAG + "1" + TAG + "a=1", AccessManager.formatQuerySelection("a=1", AccessManager.QUERY_PRIVATE));
        assertEquals(TAG + "0" + TAG + "a=1", AccessManager.formatQuerySelection("a=1", 7));
        // Several values are joined with '#' and a null value appears as the text "null"; a null
        // clause leaves only the header, and with no values the clause is returned with no header
        // at all.
        assertEquals(TAG + "2#null" + TAG, AccessManager.formatVendorSelection(null, TAG, new String[] {"2", null}));
        assertEquals("a=1", AccessManager.formatVendorSelection("a=1", TAG, new String[0]));
    }

    @Test
    public void selectionsAreParsed() {
        // The result holds the clause first and the values after it; surrounding spaces and a
        // dangling AND on either side are trimmed, so "  AND _id=? AND" yields "_id=?".
        assertArrayEquals(new String[] {"_id=?", "2"},
                AccessManager.parseVendorSelection("[t]2[t]  AND _id=? AND", "[t]"));
        // Formatting and parsing are inverse here: the two values "1" and "x" come back as
        // separate entries after the clause, so '#' is split on when parsing.
        assertArrayEquals(new String[] {"a=1 OR b=2", "1", "x"},
                AccessManager.parseVendorSelection(AccessManager.formatVendorSelection("a=1 OR b=2", TAG,
                        new String[] {"1", "x"}), TAG));
        // A remainder that is only a connector such as " OR " leaves the clause slot null rather
        // than empty, while the value still comes back.
        assertArrayEquals(new String[] {null, "0"}, AccessManager.parseVendorSelection(TAG + "0" + TAG + " OR ", TAG));
        // A null tag returns the whole selection as the only entry, while a selection without the
        // tag, or an empty one, yields null.
        assertArrayEquals(new String[] {"a=1"}, AccessManager.parseVendorSelection("a=1", null));
        assertNull(AccessManager.parseVendorSelection("a=1", TAG));
        assertNull(AccessManager.parseVendorSelection("", TAG));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unpairedTagThrows() {
        // An opening tag with no closing tag is rejected with IllegalArgumentException rather than
        // read as plain text.
        AccessManager.parseVendorSelection(TAG + "1 a=1", TAG);
    }

    /**
     * Creates a raw contact with an account name and one phone-number data row linked to it by the
     * new raw id, which the tests later put into a contacts URI.
     */
    private static long insertContact(Application app, String number) {
        ContentValues raw = new ContentValues();
        raw.put(RawContacts.ACCOUNT_NAME, "me@example.com");
        raw.put(RawContacts.ACCOUNT_TYPE, "com.example");
        long rawId = ContentUris.parseId(app.getContentResolver().insert(RawContacts.CONTENT_URI, raw));
        ContentValues phone = new ContentValues();
        phone.put(Data.RAW_CONTACT_ID, rawId);
        phone.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        phone.put(Phone.NUMBER, number);
        app.getContentResolver().insert(Data.CONTENT_URI, phone);
        return rawId;
    }

    /**
     * Uses a QUERY_ALL selection, and the test relies on it finding the row whether or not the
     * contact is private at that moment; try-with-resources closes the cursor.
     */
    private static String accountOf(Application app, long rawId) {
        try (Cursor cursor = app.getContentResolver().query(RawContacts.CONTENT_URI, null,
                AccessManager.formatQuerySelection("_id=?", AccessManager.QUERY_ALL),
                new String[] {String.valueOf(rawId)}, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(RawContacts.ACCOUNT_NAME));
        }
    }

    @Test
    public void accessAuthorityMakesAContactPrivateAndPublicAgain() {
        Application app = RuntimeEnvironment.getApplication();
        long rawId = insertContact(app, "13800138000");
        Uri contact = Uri.parse("content://com.android.contacts/contacts/" + rawId);

        // Making the contact private is expected to blank its account name and broadcast
        // ACTION_INSERT_PRIVATE with the contact's URI; the broadcast list keeps growing, so the
        // later removal is read at index 1.
        AccessManager.setAccessAuthority(app, rawId, true);
        assertEquals("", accountOf(app, rawId));
        Intent inserted = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(AccessManager.ACTION_INSERT_PRIVATE, inserted.getAction());
        assertEquals(contact, inserted.getData());

        // Switching privacy off must restore the original account name, so that name has to be
        // kept while the contact is private, and it broadcasts ACTION_REMOVE_PRIVATE for the same
        // URI.
        AccessManager.setAccessAuthority(app, rawId, false);
        assertEquals("me@example.com", accountOf(app, rawId));
        Intent removed = shadowOf(app).getBroadcastIntents().get(1);
        assertEquals(AccessManager.ACTION_REMOVE_PRIVATE, removed.getAction());
        assertEquals(contact, removed.getData());
    }

    @Test
    public void privateContactNumberIsKnownOnceMadePrivate() {
        Application app = RuntimeEnvironment.getApplication();
        long rawId = insertContact(app, "13800138000");
        // The dashed number matches the stored plain digits, but only after the contact has been
        // made private.
        assertFalse(ContactsUtils.isPrivateContactNumber(app, "138-0013-8000"));
        AccessManager.setAccessAuthority(app, rawId, true);
        assertTrue(ContactsUtils.isPrivateContactNumber(app, "138-0013-8000"));
    }
}
