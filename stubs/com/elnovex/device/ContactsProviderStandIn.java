package com.elnovex.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.elnovex.support.AccessManager;
import com.elnovex.support.ContactsEx.Access;

import java.util.Arrays;

/**
 * Stand-in for the device's contacts provider (com.android.contacts) with private contacts: raw
 * contacts, their data rows and the accounts they were inserted with. A contact is private when
 * its raw contact has an access row with is_private 1. Queries take AccessManager's query class
 * from the selection (untagged is public); updates and deletes act on the rows the selection
 * names. phone_lookup/<number> finds contacts by phone number, private ones with_private=true.
 */
public class ContactsProviderStandIn extends SQLiteStandInProvider {

    private static final String PRIVATE_RAW_CONTACTS =
            "(SELECT raw_contact_id FROM data WHERE mimetype=? AND data1=1)";

    public ContactsProviderStandIn() {
        super("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " account_name TEXT, account_type TEXT)",
                "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                        + " contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)",
                "CREATE TABLE accounts (account_name TEXT, account_type TEXT, UNIQUE (account_name, account_type))");
    }

    private static String untagged(String selection) {
        String[] parsed = AccessManager.parseVendorSelection(selection, AccessManager.QUERY_CLASS);
        return parsed == null ? selection : parsed[0];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if ("phone_lookup".equals(table(uri))) {
            String sql = "SELECT * FROM (SELECT contact_id AS _id, data1 AS number, raw_contact_id IN "
                    + PRIVATE_RAW_CONTACTS + " AS is_private FROM data"
                    + " WHERE mimetype=? AND PHONE_NUMBERS_EQUAL(data1, ?, 0))";
            if (!"true".equals(uri.getQueryParameter("with_private"))) {
                sql += " WHERE is_private=0";
            }
            if (sortOrder != null) {
                sql += " ORDER BY " + sortOrder;
            }
            return mDb.rawQuery(sql, new String[] {Access.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE,
                    uri.getPathSegments().get(1)});
        }
        String[] parsed = AccessManager.parseVendorSelection(selection, AccessManager.QUERY_CLASS);
        int queryClass = parsed == null ? AccessManager.QUERY_PUBLIC : Integer.parseInt(parsed[1]);
        selection = untagged(selection);
        if (queryClass != AccessManager.QUERY_ALL) {
            String limit = ("data".equals(table(uri)) ? "raw_contact_id" : "_id")
                    + (queryClass == AccessManager.QUERY_PRIVATE ? " IN " : " NOT IN ") + PRIVATE_RAW_CONTACTS;
            selection = selection == null ? limit : "(" + selection + ") AND " + limit;
            selectionArgs = selectionArgs == null ? new String[1]
                    : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
            selectionArgs[selectionArgs.length - 1] = Access.CONTENT_ITEM_TYPE;
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if ("data".equals(table(uri))) {
            values = new ContentValues(values);
            values.put("contact_id", DatabaseUtils.longForQuery(mDb,
                    "SELECT contact_id FROM raw_contacts WHERE _id=?",
                    new String[] {values.getAsString("raw_contact_id")}));
            return super.insert(uri, values);
        }
        ContentValues account = new ContentValues();
        account.put("account_name", values.getAsString("account_name"));
        account.put("account_type", values.getAsString("account_type"));
        mDb.insertWithOnConflict("accounts", null, account, SQLiteDatabase.CONFLICT_IGNORE);
        Uri row = super.insert(uri, values);
        // Each raw contact becomes its own contact here, with contact_id set to its _id. The
        // platform contacts provider instead aggregates raw contacts into contacts and may join
        // several into one.
        mDb.execSQL("UPDATE raw_contacts SET contact_id=_id WHERE contact_id IS NULL");
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return super.update(uri, values, untagged(selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return super.delete(uri, untagged(selection), selectionArgs);
    }
}
