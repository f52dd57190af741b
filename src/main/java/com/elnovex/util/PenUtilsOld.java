/*
 * Static wrapper over a pen service that it reaches through one of two system interfaces and calls
 * by reflection. checkPen finds the service and resolves all methods once, using requestPen as the
 * marker that setup succeeded. Every public method first calls checkPen, and when that fails or
 * the call throws it returns a fixed default instead. All state is static and shared by the whole
 * process.
 */
package com.elnovex.util;

import android.graphics.Color;
import android.os.ServiceManager;
import android.os.ServiceManagerNative;
import android.util.Log;

import com.android.internal.statusbar.IStatusBarService;
import com.elnovex.aidls.IPenManager;

import java.lang.reflect.Method;

/**
 * 兼容两种钢笔服务接口的工具类
 */
public final class PenUtilsOld {

	/**
	 * Holds the service object that the cached Methods are invoked on, and checkPen sets it.
	 */
	private static Object gPen = null;
	private static Method requestPen = null;
	private static Method getCurrentPen;
	private static Method getCurrentPenColor;
	private static Method getCurrentPenWidth;
	private static Method getPenCount;
	private static Method setSinglePen;
	private static Method setCurrentPen;
	private static Method setAllPen;
	private static Method getAllPen;

	public static boolean isValid() {
		return checkPen();
	}
	
	public static boolean requestPen(String packageName, boolean isStrongGround) {
		try {
			if (checkPen() && requestPen != null) {
				requestPen.invoke(gPen, packageName, isStrongGround);
				return true;
			} else {
				Log.e("PenUtilsOld", "requestPen = null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Defaults when the service is unavailable: pen 0 here, black for the color, width 2.5 and a
	 * count of 1 in the methods below.
	 */
	public static int getCurrentPen(String packageName) {
		try {
			if (checkPen() && getCurrentPen != null) {
				return (Integer)getCurrentPen.invoke(gPen, packageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static int getCurrentPenColor(String packageName) {
		try {
			if (checkPen() && getCurrentPenColor != null) {
				return (Integer)getCurrentPenColor.invoke(gPen,
						packageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Color.BLACK;
	}
	
	public static float getCurrentPenWidth(String packageName) {
		try {
			if (checkPen() && getCurrentPenWidth != null) {
				return (Float)getCurrentPenWidth.invoke(gPen,
						packageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 2.5f;
	}
	
	public static int getPenCount(String packageName) {
		try {
			if (checkPen() && getPenCount != null) {
				return (Integer)getPenCount.invoke(gPen, packageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}
	
	public static void setSinglePen(String packageName, int index, int color,
			float width) {
		try {
			if (checkPen() && setSinglePen != null) {
				setSinglePen.invoke(gPen, packageName, index,
						color, width);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setCurrentPen(String packageName, int count,
			int color, float width) {
		try {
			if (checkPen() && setCurrentPen != null) {
				 setCurrentPen.invoke(gPen, packageName, count,
						color, width);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setAllPen(String packageName, int[] colors, float[] widths) {
		try {
			if (checkPen() && setAllPen != null) {
				setAllPen.invoke(gPen, packageName, colors, widths);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The caller's arrays are passed to the service as they are, and the method returns nothing.
	 */
	public static void getAllPen(String packageName, int[] colors, float[] widths) {
		try {
			if (checkPen() && getAllPen != null) {
				getAllPen.invoke(gPen, packageName, colors, widths);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static boolean checkPen() {
		
		// Cached success: once requestPen is set, no further lookup is done.
		if (null != requestPen) {
			return true;
		}
		
		Class<?> c = null;
		try {
			// First choice is the status bar service. If that yields null, getClass throws and
			// control moves to the second choice, and the same happens if the interface has no
			// requestPen.
			gPen = IStatusBarService.Stub.asInterface(ServiceManager.getService("statusbar"));
			c = gPen.getClass();
			requestPen = c.getMethod("requestPen", String.class, boolean.class);
		} catch (Exception e) {
			try {
				// Second choice is a pen manager found through another service's registry. If this
				// also fails, requestPen is cleared and false is returned, so the next call starts
				// again from the beginning.
				gPen = IPenManager.Stub.asInterface(ServiceManagerNative.asInterface(
						ServiceManager.getService("ebenservice")).getService("penmanager"));
				c = gPen.getClass();
				requestPen = c.getMethod("requestPen", String.class, boolean.class);
			} catch (Exception x) {
				requestPen = null;
				return false;
			}
		}

		// All the other methods must exist on the same class. If any is missing, requestPen is
		// cleared, so this call reports failure and the next one redoes the whole lookup.
		try {
			getCurrentPen = c.getMethod("getCurrentPen", String.class);
			getCurrentPenColor = c.getMethod("getCurrentPenColor", String.class);
			getCurrentPenWidth = c.getMethod("getCurrentPenWidth", String.class);
			getPenCount = c.getMethod("getPenCount", String.class);
			setSinglePen = c.getMethod("setSinglePen", String.class, int.class, int.class, float.class);
			setCurrentPen = c.getMethod("setCurrentPen", String.class, int.class, int.class, float.class);
			setAllPen = c.getMethod("setAllPen", String.class, int[].class, float[].class);
			getAllPen = c.getMethod("getAllPen", String.class, int[].class, float[].class);
		} catch (Exception e) {
			e.printStackTrace();
			requestPen = null;
		}
		return requestPen != null;
	}
	
	private PenUtilsOld() {
	}
}
