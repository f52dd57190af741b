/*
 * Wraps a vendor system service behind typed methods that call it by reflection and return fixed
 * fallbacks instead of failing. A static block copies some constants from a platform class when
 * that class is present, and getInstance then builds one shared instance around the service
 * object. The constructor resolves a few methods up front and keeps them in fields, while most
 * methods go through call, which looks the method up on each use. The pen button methods keep the
 * button id issued by the service in a static field, so a later call can replace or remove that
 * button.
 */
package com.elnovex.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.elnovex.utils.CommonUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 
 * 功能：通过反射调用系统的 FunctionManager 服务</br>
 *
 */
public class FunctionManager {
	private static final String TAG = "FunctionManager";
	
	/**
	 * This default is kept when the platform class or its field is missing, and getInstance passes
	 * the value to getSystemService.
	 */
	public static String SERVICE_NAME = "elnovex-function";
	/**
	 * These stay null unless the platform class provides them, and isSupportPasswordType reports
	 * true only when both were read.
	 */
	public static String PASSWORD_TYPE_GLOBAL_SECURE = null,
			PASSWORD_TYPE_VIRTUAL_SECURE = null;
	
	/**
	 * Plain defaults: unlike the strings above, the static block never overwrites these.
	 */
	public static int BUTTON_ID_LOCK = 1,
                   BUTTON_ID_UNLOCK = 2,
                   NETWORK_TYPE_WIFI = 1,
                   NETWORK_TYPE_MOBILE = 2,
                   NETWORK_TYPE_ETHERNET = 3,
                   PASSWORD_TYPE_APPLICATIONLOCK = 1,
                   PASSWORD_TYPE_GLOBALSECURE = 2,
                   PASSWORD_TYPE_VIRTUALSECURE = 3;
	
	public static String ITEMNAME_CALLS = "calls",
                     ITEMNAME_MESSAGES = "messages",

			   	     ACTION_ACTIVITY_RESUME = "elnovex.intent.action.ACTION_ACTIVITY_RESUME",
			   	     ACTION_HOMEKEY_LONGPRESSED = "elnovex.intent.action.ACTION_HOMEKEY_LONGPRESSED",
			   	     ACTION_UPDATE_UNREADITEMS = "elnovex.intent.action.ACTION_UPDATE_UNREADITEMS",
			   	     ACTION_RFID_ENTER = "elnovex.intent.action.ACTION_RFID_ENTER",
			   	     ACTION_RFID_EXIT = "elnovex.intent.action.ACTION_RFID_EXIT",
			   	     ACTION_RFID_PRESSED = "elnovex.intent.action.ACTION_RFID_PRESSED",
			   	     ACTION_RFID_RELEASED = "elnovex.intent.action.ACTION_RFID_RELEASED",

			   	     ACTION_HDMI_PLUGIN = "elnovex.intent.action.ACTION_HDMI_PLUGIN",
				   	 ACTION_HDMI_PLUGOUT = "elnovex.intent.action.ACTION_HDMI_PLUGOUT",
                     ACTION_SET_PASSWORD = "elnovex.intent.action.ACTION_SET_PASSWORD",
					 ACTION_CHECK_PASSWORD = "elnovex.intent.action.ACTION_CHECK_PASSWORD",

					 EXTRA_TYPE = "type",
					 EXTRA_COUNT = "count",
					 EXTRA_ITEMNAME = "name",
					 EXTRA_PACKAGENAME = "packageName",
					 EXTRA_CLASSNAME = "className",

					 EXTRA_BUTTONID = "buttonId";
	
	public static final String LOGIN_STATUS_GLOBAL_SECURE = "pwd.type.global_secure", 
                               LOGIN_STATUS_VIRTUAL_SECURE = "pwd.type.virual_secure";
		
	/**
	 * Holds the id returned by the service for the pen button, where -1 means no button is shown.
	 * The field is static, so every instance shares it.
	 */
	private static int idPenPanel = -1;

	/**
	 * Holds the button type passed to the service, and stays 0 unless the platform class supplies
	 * it.
	 */
	private static int PENPANEL_TYPE;
	
	public final static int REQUESTCODE_PENPANEL_CLICK = 1000;
	/**
	 * Action of the broadcast sent when the pen button is clicked, so a receiver registered for it
	 * can react to the click.
	 */
	public final static String ACTION_PENPANEL_CLICK = "com.elnovex.PENPANELCLICK";
	
	// 从系统类中读取常量，失败时保留默认值
	static{
		Class<?> functionManager = null;//需要反射的类
		Field field;
		try {
			// If this class or SERVICE_NAME is missing, the outer catches end the block and the
			// three lookups below are skipped, so all of them keep their defaults.
			functionManager = Class.forName("com.elnovex.internal.FunctionManager");
			
			field = functionManager.getField("SERVICE_NAME");
			// For a static field the object argument of get is ignored, so passing the Class
			// object works.
			SERVICE_NAME = (String) field.get(functionManager);
			
			// Each optional constant has its own try, so one missing field does not stop the
			// others from being read.
			try {
				field = functionManager.getField("PASSWORD_TYPE_GLOBAL_SECURE");
				PASSWORD_TYPE_GLOBAL_SECURE = (String) field.get(functionManager);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
			try {
				field = functionManager.getField("PASSWORD_TYPE_VIRTUAL_SECURE");
				PASSWORD_TYPE_VIRTUAL_SECURE = (String) field.get(functionManager);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
			try {
				field = functionManager.getField("STBTN_TYPE_PENPANEL");
				PENPANEL_TYPE = field.getInt(functionManager);
				
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 检查是否支持两种密码。
	 * 
	 * @return
	 */
	public static boolean isSupportPasswordType() {
		return (PASSWORD_TYPE_GLOBAL_SECURE!=null && PASSWORD_TYPE_VIRTUAL_SECURE!=null);
	}
	
	/**
	 * 往底部导航栏添加或移除自定义钢笔按钮
	 * @param context 
	 * @param icon 图标
	 * @param visible 为true时添加按钮，为false时移除按钮
	 */
	public final void requestPen(Context context, Drawable icon, boolean visible){
		// Show path: any earlier button is removed first so only one stays, then a new one is
		// inserted. After construction insert and remove are either both set or both null, so when
		// insert is missing the call ends in the final logging branch.
		if(visible && insertCustomNavigationIcon != null){
			if(idPenPanel != -1){
				removeCustomNavigationIcon(PENPANEL_TYPE, idPenPanel);
			}
			// A null icon is only logged, and the service still receives it.
			if (icon == null) {
				Log.e(TAG, "requestPen icon = null");
			}
			// A click arrives as an ACTION_PENPANEL_CLICK broadcast. If the insert falls back to
			// -1, the field again shows that no button is present.
			idPenPanel = insertCustomNavigationIcon (PENPANEL_TYPE, icon, 
					PendingIntent.getBroadcast(context.getApplicationContext(), REQUESTCODE_PENPANEL_CLICK, 
					new Intent(ACTION_PENPANEL_CLICK), 0));
			if (idPenPanel == -1) {
				Log.e(TAG, "requestPen id = -1");
			}
		}else if(idPenPanel != -1 && removeCustomNavigationIcon != null){
			removeCustomNavigationIcon(PENPANEL_TYPE, idPenPanel);
			idPenPanel = -1;
		}else{
			Log.e(TAG, "requestPen error visible:" + visible 
					+ ", insert:" + insertCustomNavigationIcon 
					+ ", idPenPanel:" + idPenPanel
					+ ", remove:" + removeCustomNavigationIcon);
		}
	}
	
	/**
	 * 
	 * 功能：主题信息
	 */
	public static class ThemeInfo {
		private final String mTitle;
		private final String mVersion;
		private final long mPublishTime;
		private final String mAuthor;
		private final String mDescription;

		public ThemeInfo(String title, String version, long publishTime,
				String author, String description) {
			mTitle = title;
			mVersion = version;
			mPublishTime = publishTime;
			mAuthor = author;
			mDescription = description;
		}

		public String getTitle() {
			return mTitle;
		}

		public String getAuthor() {
			return mAuthor;
		}

		public String getVersion() {
			return mVersion;
		}

		public String getDescription() {
			return mDescription;
		}

		public long getPublishTime() {
			return mPublishTime;
		}
	}
	
	/**
	 * Lazy single instance: the first caller's context decides the service object, and later
	 * contexts are ignored. If getSystemService returns null, the instance has no provider and its
	 * methods return their fallbacks.
	 */
	public static FunctionManager getInstance(Context context) {
		if (instance == null) {
			instance = new FunctionManager(context.getApplicationContext()
					.getSystemService(SERVICE_NAME));
		}
		
		return instance;
	}

	private static FunctionManager instance = null;

	public FunctionManager(Object provider) {
		super();
		mProvider = provider;

		// With a null provider every cached Method stays null, and each method below then catches
		// the resulting exception or skips the call.
		if (mProvider != null) {
			try {
				// Each lookup has its own try, so a missing method leaves only its own field null.
				hasCustomPassword = mProvider.getClass().getMethod(
						"hasCustomPassword", String.class);
				hasCustomPassword.setAccessible(true);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}

			try {
				getCustomData = mProvider.getClass().getMethod("getCustomData",
						String.class);
				getCustomData.setAccessible(true);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			
			try {
				isPrivateDataVisible = mProvider.getClass().getMethod("isPrivateDataVisible");
				isPrivateDataVisible.setAccessible(true);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			
			try {
				isHidePrivateDataEnabled = mProvider.getClass().getMethod("isHidePrivateDataEnabled");
				isHidePrivateDataEnabled.setAccessible(true);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			
			try {
				removeCustomNavigationIcon = mProvider.getClass().getMethod(
						"removeCustomNavigationIcon", int.class, int.class);
				// Looked up as a pair: if either method is missing both are cleared, so
				// customNavigationValid only needs to check insert.
				insertCustomNavigationIcon = mProvider.getClass().getMethod("insertCustomNavigationIcon",
						int.class, Drawable.class, PendingIntent.class);
			} catch (Throwable e) {
				insertCustomNavigationIcon = null;
				removeCustomNavigationIcon = null;
				e.printStackTrace();
			}
		}
	}
	
	private Method isHidePrivateDataEnabled = null, isPrivateDataVisible = null;
	
	public boolean isHidePrivateDataEnabled() {
		boolean isPrivate = false;
		try {
			// If the method was not found, invoke on the null field throws, the exception is
			// caught and false is returned; the next three methods work the same way.
			isPrivate = (boolean) isHidePrivateDataEnabled.invoke(mProvider);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return isPrivate;
	}
	
	public boolean isPrivateDataVisible() {
		boolean isPrivate = false;
		try {
			isPrivate = (boolean) isPrivateDataVisible.invoke(mProvider);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return isPrivate;
	}
	
	final private Object mProvider;
	private Method hasCustomPassword, getCustomData;
	
	public boolean hasCustomPassword(String lock) {
		boolean hasCustomPassword = false;
		try {
			hasCustomPassword =(boolean) this.hasCustomPassword.invoke(mProvider, lock);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return hasCustomPassword;
	}

	public boolean getCustomData(String lock) {
		boolean getCustomData = false;
		try {
			// The provider's result is cast to boolean, and any other type makes the cast throw,
			// which is caught, so false comes back.
			getCustomData =(boolean) this.getCustomData.invoke(mProvider, lock);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return getCustomData;
	}

	private Method insertCustomNavigationIcon = null;
	private Method removeCustomNavigationIcon = null;
	public final boolean customNavigationValid() {
		return insertCustomNavigationIcon != null;
	}
	public final int insertCustomNavigationIcon(int buttonType, Drawable icon, PendingIntent pd){
		if (insertCustomNavigationIcon != null) {
			try {
				// Returns the service's button id, or -1 when the method is absent or the call
				// throws, including when a null result fails to unbox as Integer.
				return (Integer)insertCustomNavigationIcon.invoke(mProvider, buttonType, icon, pd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
	public final void removeCustomNavigationIcon (int buttonType ,int id){
		if (removeCustomNavigationIcon != null) {
			try {
				 // Errors are printed and dropped, so the caller cannot tell whether the removal
				 // happened.
				 removeCustomNavigationIcon.invoke(mProvider, buttonType, id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Calls the provider's method of the same name and parameter types. Returns the fallback when
	 * there is no provider or no such method, or the call fails.
	 */
	private Object call(Object fallback, String name, Class<?>[] types, Object... args) {
		// The method is looked up again on every call, unlike the ones the constructor caches.
		Method method = CommonUtils.isFunctionExist(mProvider == null ? null : mProvider.getClass(),
				name, types);
		Object result = CommonUtils.invokeFunction(mProvider, method, args);
		// A null result also maps to the fallback, so provider methods that return nothing yield
		// the fallback. The wrappers that discard the result pass null as their fallback.
		return result == null ? fallback : result;
	}

	public void setHdmiEnabled(boolean enable) {
		// The result is ignored, so a failure passes silently; the other wrappers that return void
		// behave the same way.
		call(null, "setHdmiEnabled", new Class<?>[] {boolean.class}, enable);
	}

	public boolean isHdmiEnabled() {
		// The cast unboxes either the fallback or the provider's result. A null types array is
		// passed for provider methods that take no parameters.
		return (Boolean) call(false, "isHdmiEnabled", null);
	}

	public boolean isHdmiLineConnected() {
		return (Boolean) call(false, "isHdmiLineConnected", null);
	}

	public String[] getHdmiSupportedResolutions() {
		return (String[]) call(null, "getHdmiSupportedResolutions", null);
	}

	public boolean setHdmiCurrentResolution(String resolution) {
		return (Boolean) call(false, "setHdmiCurrentResolution",
				new Class<?>[] {String.class}, resolution);
	}

	public String getHdmiCurrentResolution() {
		return (String) call(null, "getHdmiCurrentResolution", null);
	}

	public boolean setMobileDataUsage(long value) {
		return (Boolean) call(false, "setMobileDataUsage", new Class<?>[] {long.class}, value);
	}

	public boolean setNetworkPolicy(int uid, int networkType, boolean allowed) {
		return (Boolean) call(false, "setNetworkPolicy",
				new Class<?>[] {int.class, int.class, boolean.class}, uid, networkType, allowed);
	}

	public boolean getNetworkPolicy(int uid, int networkType) {
		return (Boolean) call(false, "getNetworkPolicy",
				new Class<?>[] {int.class, int.class}, uid, networkType);
	}

	/**
	 * Falls back to 300 seconds.
	 */
	public int getLongWakeLockTime() {
		return (Integer) call(300, "getLongWakeLockTime", null);
	}

	public void setLongWakeLockTime(int seconds) {
		call(null, "setLongWakeLockTime", new Class<?>[] {int.class}, seconds);
	}

	public int[] getLongWakeLockUids() {
		// Returns null when there is no provider or the provider returns nothing, so callers must
		// check for null; the other array and object getters behave the same way.
		return (int[]) call(null, "getLongWakeLockUids", null);
	}

	public boolean isApplicationLockPasswordSetted() {
		return (Boolean) call(false, "isApplicationLockPasswordSetted", null);
	}

	public boolean isPackageInApplicationLockList(String packageName) {
		return (Boolean) call(false, "isPackageInApplicationLockList",
				new Class<?>[] {String.class}, packageName);
	}

	public String[] getPackagesInApplicationLockList() {
		return (String[]) call(null, "getPackagesInApplicationLockList", null);
	}

	public boolean addToApplicationLockList(String packageName) {
		return (Boolean) call(false, "addToApplicationLockList",
				new Class<?>[] {String.class}, packageName);
	}

	public boolean addToApplicationLockList(String[] packageList) {
		// The cast to Object makes the array a single varargs argument instead of having its
		// elements spread into args.
		return (Boolean) call(false, "addToApplicationLockList",
				new Class<?>[] {String[].class}, (Object) packageList);
	}

	public boolean removeFromApplicationLockList(String packageName) {
		return (Boolean) call(false, "removeFromApplicationLockList",
				new Class<?>[] {String.class}, packageName);
	}

	public boolean removeFromApplicationLockList(String[] packageList) {
		return (Boolean) call(false, "removeFromApplicationLockList",
				new Class<?>[] {String[].class}, (Object) packageList);
	}

	public void clearApplicationLockList() {
		call(null, "clearApplicationLockList", null);
	}

	public boolean isApplicationUnlocked(String packageName) {
		return (Boolean) call(false, "isApplicationUnlocked",
				new Class<?>[] {String.class}, packageName);
	}

	public void setApplicationLockState(String packageName, boolean unlock) {
		call(null, "setApplicationLockState",
				new Class<?>[] {String.class, boolean.class}, packageName, unlock);
	}

	public void resetAllApplicationLockState() {
		call(null, "resetAllApplicationLockState", null);
	}

	public void setSideButtonDisabled(boolean disabled) {
		call(null, "setSideButtonDisabled", new Class<?>[] {boolean.class}, disabled);
	}

	public boolean isSideButtonDisabled() {
		return (Boolean) call(false, "isSideButtonDisabled", null);
	}

	public boolean isPackageInSideButtonWhiteList(String packageName) {
		return (Boolean) call(false, "isPackageInSideButtonWhiteList",
				new Class<?>[] {String.class}, packageName);
	}

	public String[] getPackagesInSideButtonWhiteList() {
		return (String[]) call(null, "getPackagesInSideButtonWhiteList", null);
	}

	public boolean addToSideButtonWhiteList(String packageName) {
		return (Boolean) call(false, "addToSideButtonWhiteList",
				new Class<?>[] {String.class}, packageName);
	}

	public boolean addToSideButtonWhiteList(String[] packageList) {
		return (Boolean) call(false, "addToSideButtonWhiteList",
				new Class<?>[] {String[].class}, (Object) packageList);
	}

	public boolean removeFromSideButtonWhiteList(String packageName) {
		return (Boolean) call(false, "removeFromSideButtonWhiteList",
				new Class<?>[] {String.class}, packageName);
	}

	public boolean removeFromSideButtonWhiteList(String[] packageList) {
		return (Boolean) call(false, "removeFromSideButtonWhiteList",
				new Class<?>[] {String[].class}, (Object) packageList);
	}

	public boolean clearSideButtonWhiteList() {
		return (Boolean) call(false, "clearSideButtonWhiteList", null);
	}

	public ThemeInfo[] getLocalThemeList() {
		// The cast runs outside call, so if the provider returns some other array type the
		// ClassCastException reaches the caller.
		return (ThemeInfo[]) call(null, "getLocalThemeList", null);
	}

	public boolean addToLocalThemeList(String zipPath) {
		return (Boolean) call(false, "addToLocalThemeList", new Class<?>[] {String.class}, zipPath);
	}

	public boolean removeFromLocalThemeList(String title, String version) {
		return (Boolean) call(false, "removeFromLocalThemeList",
				new Class<?>[] {String.class, String.class}, title, version);
	}

	public ThemeInfo getCurrentTheme() {
		return (ThemeInfo) call(null, "getCurrentTheme", null);
	}

	public boolean setCurrentTheme(ThemeInfo info) {
		// The info object is passed as it is, so the provider must accept this class's ThemeInfo
		// type for the lookup to match.
		return (Boolean) call(false, "setCurrentTheme", new Class<?>[] {ThemeInfo.class}, info);
	}

	public boolean clearCurrentTheme() {
		return (Boolean) call(false, "clearCurrentTheme", null);
	}

	public boolean deleteFileFullly(String path) {
		return (Boolean) call(false, "deleteFileFullly", new Class<?>[] {String.class}, path);
	}

	public boolean deleteDirectoryFully(String path) {
		return (Boolean) call(false, "deleteDirectoryFully", new Class<?>[] {String.class}, path);
	}
}
