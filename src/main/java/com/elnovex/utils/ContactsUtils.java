/*
 * Looks up a phone number through the contacts phone-lookup filter, asking for private entries as
 * well, and reports whether the first matching row is marked private.
 */
package com.elnovex.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsUtils {
	public static boolean isPrivateContactNumber(Context context, String number) {
		boolean isPrivateNumber = false;
		Cursor cursor = null;
		try {
			Uri uri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI
					.buildUpon().appendPath(number)
					.appendQueryParameter("with_private", "true").build();
			// Sorting private rows first means a single private match among several yields true;
			// no match or any exception yields false.
			String sortOrder = "is_private DESC";
			cursor = context.getContentResolver().query(uri, null, null, null,
					sortOrder);
			if (cursor != null && cursor.moveToFirst()) {
				isPrivateNumber = cursor.getInt(cursor
						.getColumnIndex("is_private")) > 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isPrivateNumber;
	}
}
