/*
 * Contract for a content provider under one authority: a content URI per table, column names, and
 * value holders for rows. Four URIs end in the same segment as a DATANAME_ string; dataset, report
 * and version have no matching name. The holder classes set every field in the constructor and
 * expose only getters, so an instance does not change after it is built.
 */
package com.elnovex.support;

import android.net.Uri;

public class MiscProvider {

    public static final String AUTHORITY = "com.elnovex.misc";

    public static final Uri DATASET_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/dataset");
    public static final Uri REPORT_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/report");
    public static final Uri VERSION_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/version");
    
    public static final Uri LOCATION_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/location");
    public static final Uri PUBLIC_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/public");
    public static final Uri HARASS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/harass");
    public static final Uri BLACK_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/black");

    /**
     * Each name equals the last path segment of its URI; for example, DATANAME_HARASS and
     * HARASS_CONTENT_URI both use harass.
     */
    public static final String DATANAME_LOCATION = "location";
    public static final String DATANAME_PUBLIC = "public";
    public static final String DATANAME_HARASS = "harass";
    public static final String DATANAME_BLACK = "black";

    /**
     * The same text as the _id column name of Android's BaseColumns.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_DATAID = "data_id";
    public static final String COLUMN_DATANAME = "data_name";
    public static final String COLUMN_VERSION = "version";

    /**
     * Location columns; NumberLocation carries province, city and isp values for one number.
     */
    public static final String COLUMN_NUMAREA = "numarea";
    public static final String COLUMN_PROVINCE = "province";
    public static final String COLUMN_CITY = "city";
    public static final String COLUMN_ISP = "isp";

    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_COMPANY = "company";

    public static final String COLUMN_CATEGORY = "category";
    public static final String COLUMN_COMMENT = "comment";
    public static final String COLUMN_TIMES = "times";

    /**
     * Ten generic column names, data1 through data10.
     */
    public static final String COLUMN_DATA1 = "data1";
    public static final String COLUMN_DATA2 = "data2";
    public static final String COLUMN_DATA3 = "data3";
    public static final String COLUMN_DATA4 = "data4";
    public static final String COLUMN_DATA5 = "data5";
    public static final String COLUMN_DATA6 = "data6";
    public static final String COLUMN_DATA7 = "data7";
    public static final String COLUMN_DATA8 = "data8";
    public static final String COLUMN_DATA9 = "data9";
    public static final String COLUMN_DATA10 = "data10";

    public static final String COLUMN_DATE = "date";

    public static final String LOCAL_NAME = "local";

    /**
     * One number's location result: an id, the number, and province, city and isp strings.
     */
    public static class NumberLocation {
        private long mId;
        private String mNumber;
        private String mProvince;
        private String mCity;
        private String mIsp;

        public NumberLocation(long id, String number, String province,
                String city, String isp) {
            mId = id;
            mNumber = number;
            mProvince = province;
            mCity = city;
            mIsp = isp;
        }

        public long getId() {
            return mId;
        }

        public String getNumber() {
            return mNumber;
        }

        public String getProvince() {
            return mProvince;
        }

        public String getCity() {
            return mCity;
        }

        public String getIsp() {
            return mIsp;
        }

    }

    /**
     * A number with its category and an int count kept in times.
     */
    public static class HarassNumber {
        private long mId;
        private String mNumber;
        private String mCategory;
        private int mTimes;

        public HarassNumber(long id, String number, String category, int times) {
            mId = id;
            mNumber = number;
            mCategory = category;
            mTimes = times;
        }

        public long getId() {
            return mId;
        }

        public String getNumber() {
            return mNumber;
        }

        public String getCategory() {
            return mCategory;
        }

        public int getTimes() {
            return mTimes;
        }

    }

    /**
     * A number with the city and company strings stored for it.
     */
    public static class PublicNumber {
        private long mId;
        private String mNumber;
        private String mCity;
        private String mCompany;

        public PublicNumber(long id, String number, String city, String company) {
            mId = id;
            mNumber = number;
            mCity = city;
            mCompany = company;
        }

        public long getId() {
            return mId;
        }

        public String getNumber() {
            return mNumber;
        }

        public String getCity() {
            return mCity;
        }

        public String getCompany() {
            return mCompany;
        }

    }

    /**
     * A number with a free-text comment and a date kept as a long.
     */
    public static class BlackNumber {
        private long mId;
        private String mNumber;
        private String mComment;
        private long mDate;

        public BlackNumber(long id, String number, String comment, long date) {
            mId = id;
            mNumber = number;
            mComment = comment;
            mDate = date;
        }

        public long getId() {
            return mId;
        }

        public String getNumber() {
            return mNumber;
        }

        public String getComment() {
            return mComment;
        }

        public long getDate() {
            return mDate;
        }

    }
}
