/*
 * Looks up phone-number data held by content providers: where a number is located, whether it is
 * reported as harassing, and whether it is blocked. A location lookup tries the offline geocoder
 * first and falls back to an area-prefix key looked up in the location table. A harass check
 * consults a cloud table and then user reports, which live in a shared report table under the
 * dataset id found by the name "harass". Blocked numbers have their own table. Each upsert runs a
 * find first and then inserts or updates by _id. Query and write failures are printed and turned
 * into null, -1, false or a no-op.
 */
package com.elnovex.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Country;
import android.location.CountryDetector;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import com.android.i18n.phonenumbers.NumberParseException;
import com.android.i18n.phonenumbers.PhoneNumberUtil;
import com.android.i18n.phonenumbers.Phonenumber;
import com.android.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;
import com.elnovex.support.MiscProvider;
import com.elnovex.support.MiscProvider.BlackNumber;
import com.elnovex.support.MiscProvider.HarassNumber;
import com.elnovex.support.MiscProvider.NumberLocation;

import java.util.Locale;

public class MiscdataUtils {

    /**
     * Returns the _id of the first dataset row whose data_name equals the argument. It returns -1
     * when no row matches, when the provider gives no cursor, or when the query throws. The report
     * helpers pass "harass" to find which dataset their rows belong to.
     */
    public static int getDataIdByName(Context context, String data) {
        int id = -1;
        Cursor cursor = null;
        try {
            String selection = "data_name=?";
            String[] selectionArgs = new String[] { data };
            cursor = context.getContentResolver().query(MiscProvider.DATASET_CONTENT_URI, null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndex("_id"));
            }
        } catch (Exception ex) {
            id = -1;
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Derives the numarea key that findLocationFromCloud looks up. After stripping separators, a
     * leading '+' and the two characters after it are cut. The rest must be at least three
     * characters, all digits, or the result is null. A leading 1 needs exactly 11 digits and
     * yields the first 7: "+8613812345678" becomes "13812345678" and then "1381234". A leading 0
     * yields 3 digits for 010 or 02x ("02112345678" gives "021"). Otherwise it yields 4 digits
     * when longer than 4 ("07551234" gives "0755"), else null. Any other first digit yields the
     * marker "local".
     */
    private static String extractNumberArea(String number) {
        String phone = PhoneNumberUtils.stripSeparators(number);
        if (phone == null || phone.isEmpty()) return null;
        // drop the '+' and the two-digit country code
        if (phone.charAt(0) == '+') {
            // Guards substring(3) from throwing. Exactly three characters such as "+86" leave an
            // empty string, which the size check below rejects.
            if (phone.length() < 3) return null;
            phone = phone.substring(3);
        }
        int i, size = phone.length();
        // Also keeps the charAt(0), charAt(1) and charAt(2) reads below in range.
        if (size < 3) return null;
        for (i = 0; i < size; i++) {
            char ch = phone.charAt(i);
            if (ch < '0' || ch > '9') {
                return null;
            }
        }
        String area = null;
        char first = phone.charAt(0);
        char second = phone.charAt(1);
        char third = phone.charAt(2);
        switch (first) {
        case '1':
            if (size == 11) {
                area = phone.substring(0, 7);
            }
            break;
        case '0':
            if ((second == '1' && third == '0') || second == '2') {
                area = phone.substring(0, 3);
            } else {
                if (size > 4) {
                    area = phone.substring(0, 4);
                }
            }
            break;
        default:
            area = "local";
            break;
        }
        return area;
    }

    /**
     * Parses the number relative to the country reported by CountryDetector and describes it in
     * the configured locale. Returns null for no detector, no country or an unparsable number, and
     * may return an empty string when the geocoder knows nothing. Only NumberParseException is
     * caught here.
     */
    private static String findLocationFromGeocoder(Context context, String number) {
        String area = null;
        try {
            CountryDetector d = (CountryDetector)context
                    .getSystemService("country_detector");
            Country detected = d == null ? null : d.detectCountry();
            if (detected == null) return null;
            String country = detected.getCountryIso();
            if (country == null) return null;
            Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(
                    number, country);
            if (phoneNumber == null) return null;
            Locale l = context.getResources().getConfiguration().locale;
            area = PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(
                    phoneNumber, l);
        } catch (NumberParseException ex) {
            // unparsable number: no location
        }
        return area;
    }

    /**
     * Returns null when extractNumberArea finds no key. The "local" marker returns at once without
     * a query: id -1, no province or isp, and the marker in the slot the query path fills with
     * city. Otherwise the first location row whose numarea equals the key is used. No row or an
     * error also gives null.
     */
    private static NumberLocation findLocationFromCloud(Context context, String number) {
        String area = extractNumberArea(number);
        if (area == null) return null;
        if (area.endsWith("local")) {
            return new NumberLocation(-1, number, null, area, null);
        }
        NumberLocation loc = null;
        Cursor cursor = null;
        try {
            String selection = "numarea=?";
            String[] selectionArgs = new String[] { area };
            cursor = context.getContentResolver().query(MiscProvider.LOCATION_CONTENT_URI, null,
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String province = cursor.getString(cursor.getColumnIndex("province"));
                String city = cursor.getString(cursor.getColumnIndex("city"));
                String isp = cursor.getString(cursor.getColumnIndex("isp"));
                loc = new NumberLocation(id, number, province, city, isp);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            loc = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return loc;
    }

    /**
     * Keeps the geocoder description only when it is non-empty, wrapped with id -1 in the city
     * slot. Otherwise it falls back to the prefix lookup, which may itself return null. Exceptions
     * from the geocoder path other than NumberParseException are not caught here either.
     */
    public static NumberLocation findNumberLocation(Context context, String number) {
        NumberLocation loc = null;
        String area = findLocationFromGeocoder(context, number);
        if (area == null || area.isEmpty()) {
            loc = findLocationFromCloud(context, number);
        } else {
            loc = new NumberLocation(-1, number, null, area, null);
        }
        return loc;
    }

    /**
     * Queries the cloud table first and runs the report query only when the cloud misses, so a
     * cloud hit costs one query.
     */
    public static boolean isHarassNumber(Context context, String number) {
        if (findHarassFromCloud(context, number) != null) {
            return true;
        }
        if (findHarassFromReport(context, number) != null) {
            return true;
        }
        return false;
    }

    /**
     * Upserts a user harass report. A new report is stored under the "harass" dataset id with
     * count 1. An existing one keeps its row, has its number and category overwritten, and has its
     * count raised by one: 3 becomes 4. Returns the row Uri, or null for an empty number, an
     * unknown "harass" dataset id, an update that changed nothing, or an error.
     */
    public static Uri setNumberAsHarass(Context context, String number, String category) {
        if (number == null || number.isEmpty()) return null;
        Uri uri = null;
        ContentValues values = new ContentValues();
        // data6 holds the number, data7 the category and data1 the report count. These are the
        // same columns findHarassFromReport reads back.
        values.put("data6", number);
        values.put("data7", category);
        try {
            ContentResolver resolver = context.getContentResolver();
            HarassNumber reportHarass = findHarassFromReport(context, number);
            if (reportHarass == null) {
                int dataId = getDataIdByName(context, "harass");
                if (dataId < 0) return null;
                values.put("data_id", dataId);
                values.put("data1", 1);
                uri = resolver.insert(MiscProvider.REPORT_CONTENT_URI, values);
            } else {
                // Builds the new count from the times value of the row just found, for example 3
                // to 4.
                values.put("data1", reportHarass.getTimes() + 1);
                // The selection is built from the numeric row id, so no selection arguments are
                // needed.
                String where = "_id=" + reportHarass.getId();
                int count = resolver.update(MiscProvider.REPORT_CONTENT_URI, values, where, null);
                if (count > 0) {
                    uri = Uri.withAppendedPath(MiscProvider.REPORT_CONTENT_URI,
                            String.valueOf(reportHarass.getId()));
                }
            }
        } catch (Exception ex) {
            uri = null;
            ex.printStackTrace();
        }
        return uri;
    }

    /**
     * Returns the first cloud harass row whose phone equals the number under the database's
     * PHONE_NUMBERS_EQUAL function rather than plain string equality. Only the first row is read.
     * No match or an error gives null.
     */
    public static HarassNumber findHarassFromCloud(Context context, String number) {
        HarassNumber hn = null;
        Cursor cursor = null;
        try {
            String selection = "PHONE_NUMBERS_EQUAL(phone, ?, 0)";
            String[] selectionArgs = new String[] { number };
            cursor = context.getContentResolver().query(MiscProvider.HARASS_CONTENT_URI, null,
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String phone = cursor.getString(cursor.getColumnIndex("phone"));
                String category = cursor.getString(cursor.getColumnIndex("category"));
                int times = cursor.getInt(cursor.getColumnIndex("times"));
                hn = new HarassNumber(id, phone, category, times);
            }
        } catch (Exception ex) {
            hn = null;
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hn;
    }

    /**
     * Runs the same kind of lookup against user reports, restricted to the "harass" dataset id,
     * and maps data6, data7 and data1 into HarassNumber. It returns null when that dataset id
     * cannot be found.
     */
    public static HarassNumber findHarassFromReport(Context context, String number) {
        int dataId = getDataIdByName(context, "harass");
        if (dataId < 0) return null;
        HarassNumber hn = null;
        Cursor cursor = null;
        try {
            String selection = "data_id =? AND PHONE_NUMBERS_EQUAL(data6, ?, 0)";
            String[] selectionArgs = new String[] { String.valueOf(dataId), number };
            cursor = context.getContentResolver().query(MiscProvider.REPORT_CONTENT_URI, null,
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String phone = cursor.getString(cursor.getColumnIndex("data6"));
                String category = cursor.getString(cursor.getColumnIndex("data7"));
                int times = cursor.getInt(cursor.getColumnIndex("data1"));
                hn = new HarassNumber(id, phone, category, times);
            }
        } catch (Exception ex) {
            hn = null;
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hn;
    }

    /**
     * Deletes every report row in the "harass" dataset that matches the number. When the dataset
     * id is unknown it does nothing. Errors are printed and not rethrown, so the caller cannot
     * tell whether rows were removed.
     */
    public static void delHarassFromReport(Context context, String number) {
        int dataId = getDataIdByName(context, "harass");
        if (dataId < 0) return;
        try {
            String selection = "data_id =? AND PHONE_NUMBERS_EQUAL(data6, ?, 0)";
            String[] selectionArgs = new String[] { String.valueOf(dataId), number };
            context.getContentResolver().delete(MiscProvider.REPORT_CONTENT_URI,
                    selection, selectionArgs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isBlackNumber(Context context, String number) {
        return findBlackNumber(context, number) != null;
    }

    /**
     * Upserts into the block table. A new number is inserted. An existing one has phone and
     * comment overwritten in place under its _id, and the date column is not written here. It
     * returns the row Uri, or null for an empty number, an update that changed nothing, or an
     * error.
     */
    public static Uri setNumberAsBlack(Context context, String number, String comment) {
        if (number == null || number.isEmpty()) return null;
        Uri uri = null;
        ContentValues values = new ContentValues();
        values.put("phone", number);
        values.put("comment", comment);
        try {
            ContentResolver resolver = context.getContentResolver();
            BlackNumber blackNum = findBlackNumber(context, number);
            if (blackNum == null) {
                uri = resolver.insert(MiscProvider.BLACK_CONTENT_URI, values);
            } else {
                String where = "_id=" + blackNum.getId();
                int count = resolver.update(MiscProvider.BLACK_CONTENT_URI, values, where, null);
                if (count > 0) {
                    uri = Uri.withAppendedPath(MiscProvider.BLACK_CONTENT_URI,
                            String.valueOf(blackNum.getId()));
                }
            }
        } catch (Exception ex) {
            uri = null;
            ex.printStackTrace();
        }
        return uri;
    }

    /**
     * Returns the first block row matching under PHONE_NUMBERS_EQUAL, with date read as a long, or
     * null on no match or an error. isBlackNumber and setNumberAsBlack decide on this result.
     */
    public static BlackNumber findBlackNumber(Context context, String number) {
        BlackNumber bn = null;
        Cursor cursor = null;
        try {
            String selection = "PHONE_NUMBERS_EQUAL(phone, ?, 0)";
            String[] selectionArgs = new String[] { number };
            cursor = context.getContentResolver().query(MiscProvider.BLACK_CONTENT_URI, null,
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String phone = cursor.getString(cursor.getColumnIndex("phone"));
                String comment = cursor.getString(cursor.getColumnIndex("comment"));
                long date = cursor.getLong(cursor.getColumnIndex("date"));
                bn = new BlackNumber(id, phone, comment, date);
            }
        } catch (Exception ex) {
            bn = null;
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bn;
    }

    /**
     * Deletes every block row matching the number. Unlike the report deletion, it applies no
     * dataset filter. Errors are printed and swallowed.
     */
    public static void delNumberFromBlack(Context context, String number) {
        try {
            String selection = "PHONE_NUMBERS_EQUAL(phone, ?, 0)";
            String[] selectionArgs = new String[] { number };
            context.getContentResolver().delete(MiscProvider.BLACK_CONTENT_URI, selection, selectionArgs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
