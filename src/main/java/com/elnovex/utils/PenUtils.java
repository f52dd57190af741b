/*
 * Forwards pen get and set calls to a remote IPenManager found through a two-step service lookup.
 * It first gets "ebenservice" from ServiceManager, wraps that as an IServiceManager, and asks it
 * for "penmanager". The proxy is cached in a static field and reused once it is non-null. When no
 * service is found, getters return -1 and setters do nothing. RemoteException from the lookup or a
 * call is rethrown as RuntimeException.
 */
package com.elnovex.utils;

import android.os.IBinder;
import android.os.IServiceManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.ServiceManagerNative;
import android.util.Slog;

import com.elnovex.aidls.IPenManager;

public class PenUtils {

	public static final String TAG = "PenManager";
	
	 /**
	  * Shared by every method and null until a lookup succeeds. While the service is absent, each
	  * call repeats the lookup and logs a warning.
	  */
	 private static IPenManager mPen = null;
     private static IPenManager getPenManager() {
         if (mPen == null) {
             try {
				IBinder binder = ServiceManager.getService("ebenservice");
				IServiceManager serviceManager = ServiceManagerNative.asInterface(binder);
				mPen = IPenManager.Stub
				         .asInterface(serviceManager
						         .getService("penmanager"));
             } catch (RemoteException ex) {
                 // A lookup failure reaches the caller of any public method as an unchecked
                 // exception.
                 throw new RuntimeException(ex);
             }
          
             if (mPen == null) {
                 Slog.w(TAG, "warning: no PEN_SERVICE");
             }
         }
         return mPen;
     }
     
	public static void requestPen(String tag, boolean sended_by_rs6) {
		try {
			IPenManager svc = getPenManager();
			if (svc != null) {
				svc.requestPen(tag, sended_by_rs6);
			}
		} catch (RemoteException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * -1 marks "no service", so callers cannot tell it apart from a service that returns -1.
	 */
	public static int getCurrentPen(String tag) {
		try {
			IPenManager svc = getPenManager();
			if (svc == null) {
				return -1;
			}
			return svc.getCurrentPen(tag);
		} catch (RemoteException ex) {
			throw new RuntimeException(ex);
		}
	}

	public static int getCurrentPenColor(String tag) {
		try {
			IPenManager svc = getPenManager();
			if (svc == null) {
				return -1;
			}
			return svc.getCurrentPenColor(tag);
		} catch (RemoteException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Returns -1.0f when no service is found.
	 */
	public static float getCurrentPenWidth(String tag) {
		try {
			IPenManager svc = getPenManager();
			if (svc == null) {
				return -1;
			}
			return svc.getCurrentPenWidth(tag);
		} catch (RemoteException ex) {
			throw new RuntimeException(ex);
		}
	}

	public static int getPenCount(String tag) {
		try {
			IPenManager svc = getPenManager();
			if (svc == null) {
				return -1;
			}
			return svc.getPenCount(tag);
		} catch (RemoteException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Like the other setters, this silently does nothing when no service is found.
	 */
	public static void setSinglePen(String tag, int type, int color, float width) {
		try {
			IPenManager svc = getPenManager();
			if (svc != null) {
				svc.setSinglePen(tag, type, color, width);
			}
		} catch (RemoteException ex) {
			throw new RuntimeException(ex);
		}
	}

	public static void setCurrentPen(String tag, int currentpen, int color,
			float width) {
		try {
			IPenManager svc = getPenManager();
			if (svc != null) {
				svc.setCurrentPen(tag, currentpen, color, width);
			}
		} catch (RemoteException ex) {
			throw new RuntimeException(ex);
		}
	}

	public static void setAllPen(String tag, int[] color, float[] width) {
		try {
			IPenManager svc = getPenManager();
			if (svc != null) {
				svc.setAllPen(tag, color, width);
			}
		} catch (RemoteException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * When no service is found, the arrays passed in are left untouched.
	 */
	public static void getAllPen(String tag, int[] color, float[] width) {
		try {
			IPenManager svc = getPenManager();
			if (svc != null) {
				svc.getAllPen(tag, color, width);
			}
		} catch (RemoteException ex) {
			throw new RuntimeException(ex);
		}
	}
}
