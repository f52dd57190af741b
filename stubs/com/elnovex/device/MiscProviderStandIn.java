package com.elnovex.device;

/**
 * Stand-in for the device's com.elnovex.misc provider (MiscProvider.AUTHORITY): its datasets, the
 * user's reports, number locations, harass numbers and the black list, one table each.
 */
public class MiscProviderStandIn extends SQLiteStandInProvider {

    public MiscProviderStandIn() {
        super("CREATE TABLE dataset (_id INTEGER PRIMARY KEY AUTOINCREMENT, data_name TEXT, version INTEGER)",
                "CREATE TABLE report (_id INTEGER PRIMARY KEY AUTOINCREMENT, data_id INTEGER, data1 TEXT,"
                        + " data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT,"
                        + " data9 TEXT, data10 TEXT, date INTEGER)",
                "CREATE TABLE location (_id INTEGER PRIMARY KEY AUTOINCREMENT, numarea TEXT, province TEXT,"
                        + " city TEXT, isp TEXT)",
                "CREATE TABLE harass (_id INTEGER PRIMARY KEY AUTOINCREMENT, phone TEXT, category TEXT,"
                        + " times INTEGER)",
                "CREATE TABLE black (_id INTEGER PRIMARY KEY AUTOINCREMENT, phone TEXT, comment TEXT, date INTEGER)");
    }
}
