/*
 * Loads font files from a fixed public external-storage folder into Typeface objects and caches
 * them in a static table keyed by full path. The named getters append a file name to the folder
 * path and pass it to createFromFile, which loads each path once.
 */
package com.elnovex.util;

import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Hashtable;

public class TypefaceUtils {

    private static final String TAG = "TypefaceUtils";

    public static final File FONT_FOLDER = Environment
            .getExternalStoragePublicDirectory("AppFiles/Fonts");

    /**
     * The trailing separator lets a bare file name be appended directly.
     */
    private static final String mFilePath = FONT_FOLDER.getPath()
            + File.separator;

    final private static String FONT_MSYH = "msyh.TTF";
    final private static String FONT_FZKT = "FZKT_GB18030.TTF";
    final private static String FONT_FZJL = "FZJLJW.TTF";
    // cache of loaded typefaces, keyed by font file path
    private static Hashtable<String, Typeface> mTypefaces = new Hashtable<String, Typeface>();

    public static Typeface getDefaultTypeface() {
        return getTypefaceMSYH();
    }

    public static Typeface getTypefaceMSYH() {
        return getTypeface(FONT_MSYH);
    }

    public static Typeface getTypefaceFZKT() {
        return getTypeface(FONT_FZKT);
    }

    public static Typeface getTypefaceFZJL() {
        return getTypeface(FONT_FZJL);
    }

    public static Typeface getTypeface(String mFontName) {
        return createFromFile(mFilePath + mFontName);
    }

    public static Typeface createFromFile(String mFontPath) {
        // A missing file or failed load returns null without caching, so later calls retry.
        if (mTypefaces.get(mFontPath) == null) {
            Typeface newTypeface = null;
            try {
                File font = new File(mFontPath);
                if (font.exists()) {
                    newTypeface = Typeface.createFromFile(font);
                }
            } catch (Exception e) {
                // The exception is only logged; newTypeface stays null and takes the null branch
                // below.
                Log.e(TAG, e.getMessage());
            }

            if (newTypeface == null) {
                Log.e(TAG,
                        "failed to create typeface, use the default typeface instead.");
                return null;
            } else {
                mTypefaces.put(mFontPath, newTypeface);
            }
        }
        return mTypefaces.get(mFontPath);
    }

    /**
     * True only for paths that loaded successfully.
     */
    public static boolean hasCreatedTypeFont(String mFontPath) {
        return mTypefaces.containsKey(mFontPath);
    }

}
