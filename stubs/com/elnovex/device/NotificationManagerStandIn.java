package com.elnovex.device;

import android.app.INotificationManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform's notification manager that an app hands to VersionWrapper: whether
 * notifications are enabled for each package and uid, enabled until set otherwise. It declares
 * both methods itself, because VersionWrapper looks them up with getDeclaredMethod.
 */
public class NotificationManagerStandIn extends INotificationManager.Default {

    private final Map<String, Boolean> mEnabled = new HashMap<String, Boolean>();

    @Override
    public synchronized boolean areNotificationsEnabledForPackage(String pkg, int uid) {
        Boolean enabled = mEnabled.get(pkg + "/" + uid);
        return enabled == null || enabled;
    }

    @Override
    public synchronized void setNotificationsEnabledForPackage(String pkg, int uid, boolean enabled) {
        mEnabled.put(pkg + "/" + uid, enabled);
    }
}
