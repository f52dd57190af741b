/*
 * Reads and sets a package's notification-enabled state through INotificationManager by
 * reflection, using whichever method signature the running platform exposes. Each public method
 * first tries the form that takes only the package name. It then tries a form that also takes the
 * app's uid, which getApplicationUid resolves from the PackageManager. The method lookup and the
 * call both go through CommonUtils helpers.
 */
package com.elnovex.utils;

import android.app.INotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public class VersionWrapper {

    /**
     * Returns -1 when the package is not installed; callers treat -1 as the sign to skip the
     * uid-based call.
     */
    private static int getApplicationUid(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        int uid = -1;
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            uid = info.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return uid;
    }

    public static boolean areNotificationsEnabledForPackage(Context context,
            INotificationManager nm, String packageName) {
        String methodName = "areNotificationsEnabledForPackage";

        // base on android-4.2
        Class<?>[] paramTypes = { String.class };
        Method method = CommonUtils.isFunctionExist(nm.getClass(), methodName, paramTypes);
        if (method != null) {
            // When the one-argument form exists, its result decides the answer and the uid form is
            // never tried.
            Boolean enabled = (Boolean) CommonUtils.invokeFunction(nm, method, packageName);
            return enabled.booleanValue();
        }

        // base on android-4.3
        paramTypes = new Class<?>[] { String.class, int.class };
        method = CommonUtils.isFunctionExist(nm.getClass(), methodName, paramTypes);
        if (method != null) {
            int uid = getApplicationUid(context, packageName);
            if (uid != -1) {
                Boolean enabled = (Boolean) CommonUtils.invokeFunction(nm, method, packageName, uid);
                return enabled.booleanValue();
            }
        }

        // False also covers the cases where neither signature exists or the package is unknown.
        return false;
    }

    public static void setNotificationsEnabledForPackage(Context context,
            INotificationManager nm, String packageName, boolean enabled) {
        String methodName = "setNotificationsEnabledForPackage";

        // base on android-4.2
        Class<?>[] paramTypes = { String.class, boolean.class };
        Method method = CommonUtils.isFunctionExist(nm.getClass(), methodName, paramTypes);
        if (method != null) {
            // Unlike the getter, this method does not return after the first form, so when both
            // signatures exist both are invoked.
            CommonUtils.invokeFunction(nm, method, packageName, enabled);
        }

        // base on android-4.3
        paramTypes = new Class<?>[] { String.class, int.class, boolean.class };
        method = CommonUtils.isFunctionExist(nm.getClass(), methodName, paramTypes);
        if (method != null) {
            int uid = getApplicationUid(context, packageName);
            // An unknown package skips the call, and nothing reports that to the caller.
            if (uid != -1) {
                CommonUtils.invokeFunction(nm, method, packageName, uid, enabled);
            }
        }
    }

}
