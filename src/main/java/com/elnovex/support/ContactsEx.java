/*
 * Column and MIME-type names for extra contact data kinds and for call-log and phone-lookup
 * extensions, each grouped in a nested class.
 */
package com.elnovex.support;

import android.provider.BaseColumns;

public class ContactsEx {

    /**
     * Memo rows keep their text in the generic data1 column.
     */
    public static final class Memo implements BaseColumns {
        private Memo() {
        }

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/memo";

        public static final String MEMO = "data1";
    }

    /**
     * AccessManager inserts, reads and deletes these rows. data1 holds the private flag, and data2
     * and data3 hold the account the raw contact had before it was made private.
     */
    public static final class Access implements BaseColumns {
        private Access() {
        }

        public static final String MIMETYPE = "mimetype";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/access";
        
        public static final String RAW_CONTACT_ID = "raw_contact_id";

        public static final String IS_PRIVATE = "data1";
        
        public static final String ORIGNAL_ACCOUNT_NAME = "data2";
        
        public static final String ORIGNAL_ACCOUNT_TYPE = "data3";
    }

    public static final class CallsEx implements BaseColumns {
        public static final String RING_COUNT = "ring_count";
        public static final String EXTEND_TYPE = "extend_type";
        /**
         * Type code 9 for an incoming call that may be harassment.
         */
        public static final int INCOMING_MAYBE_HARASS_TYPE = 9;
    }

    public static final class PhoneLookupEx {
        /**
         * Query parameter name and column name for lookups that take private entries into account.
         */
        public static final String QUERY_PARAMETER_WITH_PRIVATE = "with_private";
        public static final String IS_PRIVATE = "is_private";
    }
}
