/*
 * Static helpers for a device's privacy and working-mode features. Most read or write
 * Settings.System keys; others forward to an ISecureManager binder looked up by name on each call.
 * The rest format message timestamps, load name lists from an XML file and wrap reflection.
 * Writers for the global-private flags skip the write when the value is unchanged, so observers
 * only hear real changes. The one stateful part is an instance that registers a single
 * ContentObserver on both global-private keys and relays each change to a caller's callback;
 * register must precede unRegister on the same instance.
 */
package com.elnovex.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import com.elnovex.aidls.ISecureManager;
import com.elnovex.support.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CommonUtils {

	/**
	 * checkService returns null instead of waiting when nothing is registered under that name, so
	 * every wrapper below treats null as failure: boolean methods return false and void ones do
	 * nothing.
	 */
	private static ISecureManager getSecureManager() {
		return ISecureManager.Stub.asInterface(ServiceManager
				.checkService("Tsecure"));
	}

	/**
	 * @see return a designated string -eg. MM-DD HH:MM for identifing which the
	 *      specify time is before current time for message and calllog etc.
	 * @param time
	 *            a time for creating specify string
	 * @param formatType
	 *            judge which string will be create for news and calllog,always
	 *            has two type:FORMAT_NO_TIME[which hasn't printf minite]; and
	 *            FORMAT_SHOW_TIME[which has minute printf]
	 * @param arrays
	 *            the string array and add language from locale xml depending on
	 *            local configure language
	 * @return the specify message time string -eg. 12:30
	 * 
	 *         This method retun the blank string if creating time string error
	 */

	public static final int FORMAT_SHOW_TIME = 0;
	public static final int FORMAT_NO_TIME = 1;

	/**
	 * Compares two yyyyMMddHHmmss numbers level by level. Dividing by 10^10, 10^8, 10^6, 10^4 and
	 * 10^2 keeps year, month, day, hour and minute, so a positive difference at a level means the
	 * time falls in an earlier unit there. arrays[0] is returned for the current minute, arrays[1]
	 * is formatted with the minute count and arrays[2] with yesterday's HH:mm. An unknown
	 * formatType leaves both formatters null; any branch that uses them then fails, and the catch
	 * returns an empty string.
	 */
	public static String getTimeBeforeNow(long time, int formatType,
			String[] arrays) {
		Date date = new Date(time);
		Date sys = new Date(System.currentTimeMillis());
		long sysTime = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss")
				.format(sys));
		long ymdhms = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss")
				.format(date));
		Calendar day = Calendar.getInstance();
		day.setTime(sys);
		day.add(Calendar.DATE, -1);
		// Yesterday is checked against the calendar day before now, so a time from yesterday in
		// the previous month or year still takes the arrays[2] branch rather than a full date.
		boolean isYesterday = Long.parseLong(new SimpleDateFormat("yyyyMMdd")
				.format(day.getTime())) == ymdhms / 1000000l;
		SimpleDateFormat today = new SimpleDateFormat("HH:mm",
				Locale.getDefault());
		SimpleDateFormat zone = null;
		SimpleDateFormat yesterday = null;
		switch (formatType) {
		case FORMAT_SHOW_TIME:
			zone = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
			yesterday = new SimpleDateFormat("yyyy-MM-dd HH:mm",
					Locale.getDefault());
			break;
		case FORMAT_NO_TIME:
			zone = new SimpleDateFormat("MM-dd", Locale.getDefault());
			yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			break;
		}
		try {
			if (ymdhms == 0) {
				return "";
			}
			// Different year and not yesterday gives the full date, with the time included only in
			// FORMAT_SHOW_TIME.
			long f = sysTime / 10000000000l - ymdhms / 10000000000l;
			if (f > 0 && !isYesterday) {
				return (yesterday.format(time));
			}
			f = sysTime / 100000000l - ymdhms / 100000000l;
			if (f > 0 && !isYesterday) {
				return zone.format(time);
			}
			f = sysTime / 1000000l - ymdhms / 1000000l;
			// Earlier day: yesterday gets arrays[2], another day in the same week gets the weekday
			// name, and anything else gets month and day.
			if (f > 0) {
				if (isYesterday) {
					return (String
							.format(arrays[2], today.format(time) + ""));
				} else if (!isSameDate(System.currentTimeMillis(), time)) {
					return (zone.format(time));
				} else {
					if (formatType == FORMAT_SHOW_TIME) {
						return (getWeekday(time) + today.format(time));
					} else if (formatType == FORMAT_NO_TIME) {
						return (getWeekday(time) + "");
					}
				}
			}
			// Same day, earlier hour: for example 13:58 seen at 14:02 differs at the hour level,
			// so it prints 13:58 rather than a count of 4 minutes.
			f = sysTime / 10000l - ymdhms / 10000l;
			if (f > 0) {
				return (today.format(time));
			}
			// Same hour: for example 14:25 seen at 14:30 gives f = 5, and arrays[1] is formatted
			// with "5".
			f = sysTime / 100l - ymdhms / 100l;
			if (f > 0) {
				return (String.format(arrays[1], f + ""));
			} else if (f == 0) {
				return arrays[0];
			} else if (f > -24 * 60l && f < 0) {
				return (today.format(time));
			}
			return (yesterday.format(time));

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * @see return true if the two times are in the same week of the year
	 *      (including a week spanning the turn of the year); otherwise false;
	 * @param date1
	 * @param date2
	 * @return true if the two times are in the same week, otherwise false
	 */
	public static boolean isSameDate(long date1, long date2) {
		Date d1 = null;
		Date d2 = null;
		try {
			d1 = new Date(date1);
			d2 = new Date(date2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(d1);
		cal2.setTime(d2);
		// Week numbers are compared only within one year, or across a December-to-January boundary
		// in either order. A late-December day that Calendar numbers as week 1 then matches the
		// first week of January; all other cross-year pairs return false.
		int subYear = cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
		if (0 == subYear) {
			if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2
					.get(Calendar.WEEK_OF_YEAR))
				return true;
		} else if (1 == subYear && 11 == cal2.get(Calendar.MONTH)
				&& 0 == cal1.get(Calendar.MONTH)) {
			if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2
					.get(Calendar.WEEK_OF_YEAR))
				return true;
		} else if (-1 == subYear && 11 == cal1.get(Calendar.MONTH)
				&& 0 == cal2.get(Calendar.MONTH)) {
			if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2
					.get(Calendar.WEEK_OF_YEAR))
				return true;
		}
		return false;
	}

	/**
	 * @see get the weekday name of the specified time.
	 * @param longDate
	 *            a time for display corresponding weekday
	 * @return the corresponding weekday -eg 星期五 or 星期六
	 */
	public static String getWeekday(long longDate) {
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdw = new SimpleDateFormat("E");
		// Round-tripping through yyyy-MM-dd gives midnight of the same day; the pattern E then
		// yields the short weekday name for the default locale.
		String date = sd.format(longDate);
		Date d = null;
		try {
			d = sd.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sdw.format(d);
	}

	public static boolean setMasterPassword(Context context, String master_key) {
		ContentResolver cr = context.getContentResolver();
		return Settings.System.putString(cr, "master_password", master_key);
	}

	public static String getMasterPassword(Context context) {
		ContentResolver cr = context.getContentResolver();
		return Settings.System.getString(cr, "master_password");
	}

	public static void setPrivateDisplayMode(Context context, int mode) {
		ContentResolver cr = context.getContentResolver();
		Settings.System.putInt(cr, "safety_display_mode", mode);
	}

	public static int getPrivateDisplayMode(Context context) {
		ContentResolver cr = context.getContentResolver();
		// Falls back to the RFID display mode when the key has never been written.
		return Settings.System.getInt(cr, "safety_display_mode",
				Constants.PRIVATE_DISPLAYMODE_RFID);
	}

	public static boolean isGlobalPrivateEnabled(Context context) {
		ContentResolver cr = context.getContentResolver();
		// An unset key counts as enabled, because the default is 1.
		return Settings.System.getInt(cr, "enableGlobalPrivate", 1) == 1;
	}

	public static void enableGlobalPrivate(Context context, boolean enabled) {
		ContentResolver cr = context.getContentResolver();
		int value = enabled ? 1 : 0;
		// Reading with default -1 means the first call always writes; later calls write only on a
		// change, which keeps observers from firing needlessly.
		int current = Settings.System.getInt(cr, "enableGlobalPrivate", -1);
		if (value != current) {
			Settings.System.putInt(cr, "enableGlobalPrivate", value);
		}
	}

	public static boolean isGlobalPrivateEnabledSetting(Context context) {
		ContentResolver cr = context.getContentResolver();
		return Settings.System.getInt(cr, "enableGlobalPrivateSetting", 0) == 1;
	}

	public static void enableGlobalPrivateSetting(Context context,
			boolean enabled) {
		ContentResolver cr = context.getContentResolver();
		int value = enabled ? 1 : 0;
		int current = Settings.System.getInt(cr, "enableGlobalPrivateSetting", -1);
		if (value != current) {
			Settings.System.putInt(cr, "enableGlobalPrivateSetting", value);
			// Turning this setting on switches the global-private flag off, and turning it off
			// switches the flag on. This happens only when the setting itself changes, so one
			// toggle can notify observers of both keys.
			Settings.System.putInt(cr, "enableGlobalPrivate", enabled ? 0 : 1);
		}
	}

	public interface CallBackForPrivate {

		void ischanged();
	}

	/**
	 * Set by register and read by Obersver on every change; it is null until register runs.
	 */
	public CallBackForPrivate mCallBackForPrivate;
	public Obersver mObersver;

	public void register(Context context, CallBackForPrivate mCallBack) {
		this.mCallBackForPrivate = mCallBack;
		// new Handler() binds to the calling thread's Looper, so register needs a thread with a
		// Looper, and onChange is delivered on that thread.
		mObersver = new Obersver(new Handler());
		// One observer serves both keys, with descendants included, so the callback cannot tell
		// which key changed.
		context.getContentResolver().registerContentObserver(
				Settings.System.getUriFor("enableGlobalPrivate"), true,
				mObersver);
		context.getContentResolver().registerContentObserver(
				Settings.System.getUriFor("enableGlobalPrivateSetting"), true,
				mObersver);
	}

	public void unRegister(Context mContext) {
		// Removes both registrations at once because they share one observer; it must be called on
		// the instance that called register.
		mContext.getContentResolver().unregisterContentObserver(mObersver);
	}

	private class Obersver extends ContentObserver {

		public Obersver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			mCallBackForPrivate.ischanged();
			super.onChange(selfChange);
		}
	}

	/**
	 * Returns false both when the service is absent and when the remote call throws, so callers
	 * cannot tell those cases apart from a refusal.
	 */
	public static boolean setGlobalPrivatePassword(String password) {
		boolean result = false;
		ISecureManager sm = getSecureManager();
		if (sm != null) {
			try {
				result = sm.setGlobalPrivatePassword(password);
			} catch (RemoteException e) {
				result = false;
				e.printStackTrace();
			}
		}
		return result;
	}

	public static boolean isGlobalPrivateLoginValid() {
		boolean isValid = false;
		ISecureManager sm = getSecureManager();
		if (sm != null) {
			try {
				isValid = sm.isGlobalPrivateLoginValid();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return isValid;
	}

	public static boolean isGlobalPrivatePassword() {
		boolean isPassword = false;
		ISecureManager sm = getSecureManager();
		if (sm != null) {
			try {
				isPassword = sm.isGlobalPrivatePassword();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return isPassword;
	}

	/**
	 * Failures are only logged; nothing tells the caller that the flag was not set.
	 */
	public static void setGlobalPrivateLoginValid(boolean set) {
		ISecureManager sm = getSecureManager();
		if (sm != null) {
			try {
				sm.setGlobalPrivateLoginValid(set);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean setVirtualSecurePassword(String password) {
		boolean result = false;
		ISecureManager sm = getSecureManager();
		if (sm != null) {
			try {
				result = sm.setVirtualSecurePassword(password);
			} catch (RemoteException e) {
				result = false;
				e.printStackTrace();
			}
		}
		return result;
	}

	public static boolean isVirtualSecurePassword() {
		boolean isPassword = false;
		ISecureManager sm = getSecureManager();
		if (sm != null) {
			try {
				isPassword = sm.isVirtualSecurePassword();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return isPassword;
	}

	public static boolean isVirtualSecureLoginValid() {
		boolean isValid = false;
		ISecureManager sm = getSecureManager();
		if (sm != null) {
			try {
				isValid = sm.isVirtualSecureLoginValid();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return isValid;
	}

	public static void setVirtualSecureLoginValid(boolean set) {
		ISecureManager sm = getSecureManager();
		if (sm != null) {
			try {
				sm.setVirtualSecureLoginValid(set);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public static String getPrivateName(Context context) {
		ContentResolver cr = context.getContentResolver();
		return Settings.System.getString(cr, "privateName");
	}

	public static void setPrivateName(Context context, String rename) {
		ContentResolver cr = context.getContentResolver();
		Settings.System.putString(cr, "privateName", rename);
	}

	public static void disableStatusbar(int flag) {
		ISecureManager sm = getSecureManager();
		if (sm != null) {
			try {
				sm.disableStatusbar(flag);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private static final String KEYNAME_TOURIST_DISABLED = "tourist_disabled";

	public static boolean isTouristSettingDisabled(Context context) {
		// Any positive stored value counts as disabled; an unset key reads as 0.
		return Settings.System.getInt(context.getContentResolver(),
				KEYNAME_TOURIST_DISABLED, 0) > 0;
	}

	public static void setTouristSettingDisabled(Context context, boolean set) {
		Settings.System.putInt(context.getContentResolver(),
				KEYNAME_TOURIST_DISABLED, set ? 1 : 0);
	}

	/**
	 * getDeclaredMethod searches only the methods declared on cls itself, so an inherited method
	 * gives null here; a missing method is logged and also gives null.
	 */
	public static Method isFunctionExist(Class<?> cls, String functionName,
			Class<?>[] argsArray) {
		Method method = null;
		if (cls != null && functionName != null) {
			try {
				method = cls.getDeclaredMethod(functionName, argsArray);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		return method;
	}

	/**
	 * Returns null both for a void or null-returning method and for any failure. This includes an
	 * exception thrown by the target, which arrives wrapped in InvocationTargetException.
	 */
	public static Object invokeFunction(Object obj, Method method,
			Object... args) {
		Object result = null;
		if (obj != null && method != null) {
			try {
				result = method.invoke(obj, args);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Collects item tags found between the start and end of the entrance tag, keyed by the key
	 * attribute. Items without that attribute are skipped, a duplicate key keeps the last value,
	 * and a null valueAttributeName stores null values. Returns null instead of an empty map when
	 * nothing was read, including when the file cannot be opened.
	 */
	private static HashMap<String, String> loadFromFamilyName(String EntranceTagName,
			String keyAttributeName, String valueAttributeName) {
		FileInputStream fis = null;
		HashMap<String, String> dataList = new HashMap<String, String>();
		try {
			boolean isWorking = false;
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			fis = new FileInputStream("/etc/familyname.xml");
			// A null encoding lets the parser detect the encoding from the document itself.
			xpp.setInput(fis, null);
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tagName = xpp.getName();
					if (TextUtils.equals(tagName, EntranceTagName)) {
						isWorking = true;
					} else if (TextUtils.equals(tagName, "item") && isWorking) {
						String key = xpp.getAttributeValue(null,
								keyAttributeName);
						if (key != null) {
							String value = null;
							if (valueAttributeName != null) {
								value = xpp.getAttributeValue(null,
										valueAttributeName);
							}
							dataList.put(key, value);
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					String tagName = xpp.getName();
					if (TextUtils.equals(tagName, EntranceTagName)) {
						isWorking = false;
					}
				}
				eventType = xpp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return (dataList.size() > 0 ? dataList : null);
	}

	public static HashMap<String, String> getCompoundSurnamList() {
		// Only the keys matter for compound surnames, so every value is null.
		return loadFromFamilyName("compoundsurname", "name", null);
	}

	public static HashMap<String, String> getPolyphoneNameList() {
		// Maps each polyphone name to its spell attribute.
		return loadFromFamilyName("polyphone", "name", "spell");
	}

	private static final String KEYNAME_WORKINGMODE = "current_workingmode";

	public static int getCurrentWorkingMode(Context context) {
		ContentResolver cr = context.getContentResolver();
		// An unset key reads as the normal working mode.
		return Settings.System.getInt(cr, KEYNAME_WORKINGMODE,
				Constants.WORKINGMODE_NORMAL);
	}

	public static void setCurrentWorkingMode(Context context, int mode) {
		ContentResolver cr = context.getContentResolver();
		// Uses the same change-only write as the global-private flags, with -1 forcing the first
		// write.
		int current = Settings.System.getInt(cr, KEYNAME_WORKINGMODE, -1);
		if (mode != current) {
			Settings.System.putInt(cr, KEYNAME_WORKINGMODE, mode);
		}
	}

	private static final String KEYNAME_VIPMODE_AUTO_ENABLED = "vipmode_auto_enabled";

	public static boolean isAutoVIPModeEnabled(Context context) {
		ContentResolver cr = context.getContentResolver();
		return Settings.System.getInt(cr, KEYNAME_VIPMODE_AUTO_ENABLED, 0) > 0;
	}

	public static void enableAutoVIPMode(Context context, boolean enabled) {
		ContentResolver cr = context.getContentResolver();
		Settings.System.putInt(cr, KEYNAME_VIPMODE_AUTO_ENABLED,
				enabled ? 1 : 0);
	}

	private static final String KEYNAME_VIPMODE_TIMERANGE = "vipmode_timerange";

	public static String getVIPModeTimeRange(Context context, int mode) {
		ContentResolver cr = context.getContentResolver();
		// the mode is currently ignored
		return Settings.System.getString(cr, KEYNAME_VIPMODE_TIMERANGE);
	}

	public static void setVIPModeTimeRange(Context context, int mode,
			int hour1, int minute1, int hour2, int minute2) {
		// the mode is currently ignored
		String valueTimeRange = String.format("%02d:%02d-%02d:%02d", hour1,
				minute1, hour2, minute2);
		// The range is stored as one zero-padded string, so 8, 5, 17, 30 becomes 08:05-17:30; the
		// getter returns that string unparsed.
		Settings.System.putString(context.getContentResolver(),
				KEYNAME_VIPMODE_TIMERANGE, valueTimeRange);
	}

	public static String getSerialNumber() {
		// Returns null when the property is unset.
		return SystemProperties.get("gsm.scril.sn", null);
	}
	
	public static File getMydocStorage() {
		// Only builds the File; nothing checks that the directory exists.
		return new File("/mydoc");
	}
}
