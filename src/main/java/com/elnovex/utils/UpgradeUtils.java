/*
 * Parses an XML update response into ApplicationItem records that describe applications.
 * parseResponseFile pulls parser events from the file and treats each item element inside an
 * applications element as one record built from its attributes. It fills that record's download
 * url and description from child elements and adds the record to the result when the item closes.
 * getServerAddress ignores its packageName argument and returns one fixed constant.
 */
package com.elnovex.utils;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpgradeUtils {

    private static final String SERVER_URL = "You should use a test url instead";

    public static String getServerAddress(String packageName) {
        return SERVER_URL;
    }

    /**
     * Application entry read from the response file.
     */
    public static class ApplicationItem {
        private String mTitle;
        private String mPackageName;
        private int mVersionCode;
        private String mVersionName;
        private boolean mHasSystemFlag;
        /**
         * mDownloadUrl and mDescription stay null until the setters run; the parser calls them
         * only when url or description child elements are present.
         */
        private String mDownloadUrl;
        private String mDescription;

        public ApplicationItem(String title, String packageName,
                int versionCode, String versionName, boolean hasSystemFlag) {
            mTitle = title;
            mPackageName = packageName;
            mVersionCode = versionCode;
            mVersionName = versionName;
            mHasSystemFlag = hasSystemFlag;
        }

        public void setDownloadUrl(String url) {
            mDownloadUrl = url;
        }

        public void setDescription(String description) {
            mDescription = description;
        }

        public final String getTitle() {
            return mTitle;
        }

        public final String getPackageName() {
            return mPackageName;
        }

        public final int getVersionCode() {
            return mVersionCode;
        }

        public final String getVersionName() {
            return mVersionName;
        }

        public final boolean hasSystemFlag() {
            return mHasSystemFlag;
        }

        public final String getDownloadUrl() {
            return mDownloadUrl;
        }

        public final String getDescription() {
            return mDescription;
        }
    }

    /**
     * Tags and attributes of the response file.
     */
    private static final String TAG_APPLICATIONS = "applications";
    private static final String TAG_ITEM = "item";
    private static final String TAG_URL = "url";
    private static final String TAG_DESCRIPTION = "description";

    private static final String ATTR_TYPE = "type";
    private static final String ATTR_TITLE = "title";
    private static final String ATTR_PACKAGE = "package";
    private static final String ATTR_VERSIONCODE = "versionCode";
    private static final String ATTR_VERSIONNAME = "versionName";

    /**
     * Returns null, never an empty array, when no complete item was read, including when the file
     * is missing or unreadable. A parse error partway through keeps the items that closed before
     * it, so the result can be a partial list.
     */
    public static ApplicationItem[] parseResponseFile(String path) {
        FileInputStream fis = null;
        String tagName = null;
        boolean applicationsTag = false;
        ApplicationItem appTmp = null;
        List<ApplicationItem> appList = new ArrayList<ApplicationItem>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            fis = new FileInputStream(path);
            xpp.setInput(fis, null);

            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    tagName = xpp.getName();
                    // The flag makes item elements count only between the applications start and
                    // end tags. Items elsewhere are ignored, and so are their url and description
                    // children, because appTmp stays null.
                    if (TextUtils.equals(tagName, TAG_APPLICATIONS)) {
                        applicationsTag = true;
                    } else if (TextUtils.equals(tagName, TAG_ITEM) && applicationsTag) {
                        String title = xpp.getAttributeValue(null, ATTR_TITLE);
                        String packageName = xpp.getAttributeValue(null, ATTR_PACKAGE);
                        String versionName = xpp.getAttributeValue(null, ATTR_VERSIONNAME);
                        boolean hasSystemFlag = false;
                        String s = xpp.getAttributeValue(null, ATTR_TYPE);
                        // Only the exact value "system" sets the flag; a missing or different type
                        // attribute leaves it false.
                        if (s != null && TextUtils.equals(s, "system")) {
                            hasSystemFlag = true;
                        }
                        s = xpp.getAttributeValue(null, ATTR_VERSIONCODE);
                        // -1 marks a missing or non-numeric versionCode; for example,
                        // versionCode="1.2" fails parseInt and stays -1.
                        int versionCode = -1;
                        if (s != null) {
                            try {
                                versionCode = Integer.parseInt(s);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        appTmp = new ApplicationItem(title, packageName, versionCode,
                                versionName, hasSystemFlag);

                    } else if (TextUtils.equals(tagName, TAG_URL) && appTmp != null) {
                        // nextText consumes the element's text and leaves the parser on its end
                        // tag, which the following next() skips, so the END_TAG branch never sees
                        // url or description.
                        String s = xpp.nextText();
                        appTmp.setDownloadUrl(s);
                    } else if (TextUtils.equals(tagName, TAG_DESCRIPTION) && appTmp != null) {
                        String s = xpp.nextText();
                        appTmp.setDescription(s);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    tagName = xpp.getName();
                    if (TextUtils.equals(tagName, TAG_APPLICATIONS)) {
                        applicationsTag = false;
                    } else if (TextUtils.equals(tagName, TAG_ITEM) && appTmp != null) {
                        appList.add(appTmp);
                        appTmp = null;
                    }
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // Ignore.
                }
            }
        }
        int size = appList.size();
        return size > 0 ? appList.toArray(new ApplicationItem[size]) : null;
    }

}
