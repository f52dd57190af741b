package com.elnovex.device;

import android.database.Cursor;
import android.net.Uri;

/**
 * Stand-in for the device's sms-mms-category provider: the categories (configuration) and their
 * keywords (category2keywords); "category2keywords/<id>" lists the keywords of category <id>.
 */
public class CategoryProviderStandIn extends SQLiteStandInProvider {

    public CategoryProviderStandIn() {
        super("CREATE TABLE configuration (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)",
                "CREATE TABLE category2keywords (_id INTEGER PRIMARY KEY AUTOINCREMENT, c_id INTEGER, keywords TEXT)");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (uri.getPathSegments().size() > 1) {
            return mDb.query(table(uri), projection, "c_id=?", new String[] {uri.getLastPathSegment()},
                    null, null, "_id");
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
