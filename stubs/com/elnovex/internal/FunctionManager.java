/*
 * Answers, from memory and the file system, each method that util.FunctionManager reads or invokes
 * by reflection: the public constants feed its static block, and the instance methods back its
 * wrappers. Navigation buttons get ids counting up from 1. Lock and white lists are
 * insertion-ordered sets. Network denials are stored as "uid/type" keys, and themes are keyed by
 * "title/version". Every method is synchronized except the two deletion methods, which act on disk
 * directly.
 */
package com.elnovex.internal;

import android.app.PendingIntent;
import android.graphics.drawable.Drawable;

import com.elnovex.util.FunctionManager.ThemeInfo;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the device's com.elnovex.internal.FunctionManager: the constants that
 * util.FunctionManager reads, and the "elnovex-function" service object that the stand-in device
 * returns from getSystemService. It keeps plain state for each call util.FunctionManager makes.
 */
public class FunctionManager {

    public static final String SERVICE_NAME = "elnovex-function";
    public static final String PASSWORD_TYPE_GLOBAL_SECURE = "global_secure";
    public static final String PASSWORD_TYPE_VIRTUAL_SECURE = "virtual_secure";
    public static final int STBTN_TYPE_PENPANEL = 3;

    /** Custom passwords and custom data, per lock name. */
    public final Map<String, String> customPasswords = new HashMap<String, String>();
    public final Map<String, Boolean> customData = new HashMap<String, Boolean>();
    public boolean hidePrivateData, privateDataVisible;

    /** Navigation bar buttons by id. */
    public final Map<Integer, PendingIntent> navigationIcons = new LinkedHashMap<Integer, PendingIntent>();
    private int mNextIconId = 1;

    public boolean hdmiEnabled, hdmiLineConnected;
    public String[] hdmiResolutions = {"1280x720", "1920x1080"};
    private String mHdmiResolution;

    public long mobileDataUsage;
    private final Set<String> mDeniedNetworks = new HashSet<String>();

    private int mLongWakeLockTime = 300;
    public int[] longWakeLockUids = new int[0];

    public boolean applicationLockPasswordSet;
    private final Set<String> mLockedPackages = new LinkedHashSet<String>();
    private final Set<String> mUnlockedPackages = new HashSet<String>();

    private boolean mSideButtonDisabled;
    private final Set<String> mSideButtonWhiteList = new LinkedHashSet<String>();

    private final Map<String, ThemeInfo> mThemes = new LinkedHashMap<String, ThemeInfo>();
    private ThemeInfo mCurrentTheme;

    public synchronized boolean hasCustomPassword(String lock) {
        return customPasswords.get(lock) != null;
    }

    public synchronized boolean getCustomData(String lock) {
        return Boolean.TRUE.equals(customData.get(lock));
    }

    public synchronized boolean isPrivateDataVisible() {
        return privateDataVisible;
    }

    public synchronized boolean isHidePrivateDataEnabled() {
        return hidePrivateData;
    }

    public synchronized int insertCustomNavigationIcon(int buttonType, Drawable icon, PendingIntent pd) {
        navigationIcons.put(mNextIconId, pd);
        return mNextIconId++;
    }

    public synchronized void removeCustomNavigationIcon(int buttonType, int id) {
        navigationIcons.remove(id);
    }

    public synchronized void setHdmiEnabled(boolean enable) {
        hdmiEnabled = enable;
    }

    public synchronized boolean isHdmiEnabled() {
        return hdmiEnabled;
    }

    public synchronized boolean isHdmiLineConnected() {
        return hdmiLineConnected;
    }

    public synchronized String[] getHdmiSupportedResolutions() {
        return hdmiResolutions.clone();
    }

    public synchronized boolean setHdmiCurrentResolution(String resolution) {
        if (!Arrays.asList(hdmiResolutions).contains(resolution)) {
            return false;
        }
        mHdmiResolution = resolution;
        return true;
    }

    public synchronized String getHdmiCurrentResolution() {
        return mHdmiResolution;
    }

    public synchronized boolean setMobileDataUsage(long value) {
        mobileDataUsage = value;
        return true;
    }

    public synchronized boolean setNetworkPolicy(int uid, int networkType, boolean allowed) {
        if (allowed) {
            mDeniedNetworks.remove(uid + "/" + networkType);
        } else {
            mDeniedNetworks.add(uid + "/" + networkType);
        }
        return true;
    }

    public synchronized boolean getNetworkPolicy(int uid, int networkType) {
        return !mDeniedNetworks.contains(uid + "/" + networkType);
    }

    public synchronized int getLongWakeLockTime() {
        return mLongWakeLockTime;
    }

    public synchronized void setLongWakeLockTime(int seconds) {
        mLongWakeLockTime = seconds;
    }

    public synchronized int[] getLongWakeLockUids() {
        return longWakeLockUids.clone();
    }

    public synchronized boolean isApplicationLockPasswordSetted() {
        return applicationLockPasswordSet;
    }

    public synchronized boolean isPackageInApplicationLockList(String packageName) {
        return mLockedPackages.contains(packageName);
    }

    public synchronized String[] getPackagesInApplicationLockList() {
        return mLockedPackages.toArray(new String[0]);
    }

    public synchronized boolean addToApplicationLockList(String packageName) {
        return mLockedPackages.add(packageName);
    }

    public synchronized boolean addToApplicationLockList(String[] packageList) {
        return mLockedPackages.addAll(Arrays.asList(packageList));
    }

    public synchronized boolean removeFromApplicationLockList(String packageName) {
        return mLockedPackages.remove(packageName);
    }

    public synchronized boolean removeFromApplicationLockList(String[] packageList) {
        return mLockedPackages.removeAll(Arrays.asList(packageList));
    }

    public synchronized void clearApplicationLockList() {
        mLockedPackages.clear();
    }

    public synchronized boolean isApplicationUnlocked(String packageName) {
        return mUnlockedPackages.contains(packageName);
    }

    public synchronized void setApplicationLockState(String packageName, boolean unlock) {
        if (unlock) {
            mUnlockedPackages.add(packageName);
        } else {
            mUnlockedPackages.remove(packageName);
        }
    }

    public synchronized void resetAllApplicationLockState() {
        mUnlockedPackages.clear();
    }

    public synchronized void setSideButtonDisabled(boolean disabled) {
        mSideButtonDisabled = disabled;
    }

    public synchronized boolean isSideButtonDisabled() {
        return mSideButtonDisabled;
    }

    public synchronized boolean isPackageInSideButtonWhiteList(String packageName) {
        return mSideButtonWhiteList.contains(packageName);
    }

    public synchronized String[] getPackagesInSideButtonWhiteList() {
        return mSideButtonWhiteList.toArray(new String[0]);
    }

    public synchronized boolean addToSideButtonWhiteList(String packageName) {
        return mSideButtonWhiteList.add(packageName);
    }

    public synchronized boolean addToSideButtonWhiteList(String[] packageList) {
        return mSideButtonWhiteList.addAll(Arrays.asList(packageList));
    }

    public synchronized boolean removeFromSideButtonWhiteList(String packageName) {
        return mSideButtonWhiteList.remove(packageName);
    }

    public synchronized boolean removeFromSideButtonWhiteList(String[] packageList) {
        return mSideButtonWhiteList.removeAll(Arrays.asList(packageList));
    }

    public synchronized boolean clearSideButtonWhiteList() {
        mSideButtonWhiteList.clear();
        return true;
    }

    public synchronized ThemeInfo[] getLocalThemeList() {
        return mThemes.values().toArray(new ThemeInfo[0]);
    }

    /** A theme is its zip file: the title is the file name without ".zip", the version "1". */
    public synchronized boolean addToLocalThemeList(String zipPath) {
        File zip = new File(zipPath);
        if (!zip.isFile()) {
            return false;
        }
        String title = zip.getName().replaceFirst("\\.zip$", "");
        mThemes.put(title + "/1", new ThemeInfo(title, "1", zip.lastModified(), null, zipPath));
        return true;
    }

    public synchronized boolean removeFromLocalThemeList(String title, String version) {
        return mThemes.remove(title + "/" + version) != null;
    }

    public synchronized ThemeInfo getCurrentTheme() {
        return mCurrentTheme;
    }

    public synchronized boolean setCurrentTheme(ThemeInfo info) {
        if (info == null || !mThemes.containsKey(info.getTitle() + "/" + info.getVersion())) {
            return false;
        }
        mCurrentTheme = info;
        return true;
    }

    public synchronized boolean clearCurrentTheme() {
        mCurrentTheme = null;
        return true;
    }

    public boolean deleteFileFullly(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    public boolean deleteDirectoryFully(String path) {
        File directory = new File(path);
        File[] children = directory.listFiles();
        if (children == null) {
            return false;
        }
        for (File child : children) {
            if (child.isDirectory() ? !deleteDirectoryFully(child.getPath()) : !child.delete()) {
                return false;
            }
        }
        return directory.delete();
    }
}
