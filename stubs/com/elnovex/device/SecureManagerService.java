/*
 * Passwords count as set when non-empty, both password setters return true, and the login and
 * status bar flags are simply stored.
 */
package com.elnovex.device;

import android.text.TextUtils;

import com.elnovex.aidls.ISecureManager;

/**
 * Stand-in for the device's "Tsecure" secure manager: the global and virtual secure passwords,
 * their login-valid flags, and the status bar flags.
 */
public class SecureManagerService extends ISecureManager.Stub {

    private String mGlobalPassword, mVirtualPassword;
    private boolean mGlobalLoginValid, mVirtualLoginValid;
    public int statusbarFlags;

    @Override
    public synchronized boolean setGlobalPrivatePassword(String password) {
        mGlobalPassword = password;
        return true;
    }

    @Override
    public synchronized boolean isGlobalPrivatePassword() {
        return !TextUtils.isEmpty(mGlobalPassword);
    }

    @Override
    public synchronized boolean isGlobalPrivateLoginValid() {
        return mGlobalLoginValid;
    }

    @Override
    public synchronized void setGlobalPrivateLoginValid(boolean valid) {
        mGlobalLoginValid = valid;
    }

    @Override
    public synchronized boolean setVirtualSecurePassword(String password) {
        mVirtualPassword = password;
        return true;
    }

    @Override
    public synchronized boolean isVirtualSecurePassword() {
        return !TextUtils.isEmpty(mVirtualPassword);
    }

    @Override
    public synchronized boolean isVirtualSecureLoginValid() {
        return mVirtualLoginValid;
    }

    @Override
    public synchronized void setVirtualSecureLoginValid(boolean valid) {
        mVirtualLoginValid = valid;
    }

    @Override
    public synchronized void disableStatusbar(int flag) {
        statusbarFlags = flag;
    }
}
