package com.elnovex.aidls;

interface ISecureManager {
    boolean setGlobalPrivatePassword(String password);
    boolean isGlobalPrivatePassword();
    boolean isGlobalPrivateLoginValid();
    void setGlobalPrivateLoginValid(boolean valid);
    boolean setVirtualSecurePassword(String password);
    boolean isVirtualSecurePassword();
    boolean isVirtualSecureLoginValid();
    void setVirtualSecureLoginValid(boolean valid);
    void disableStatusbar(int flag);
}
