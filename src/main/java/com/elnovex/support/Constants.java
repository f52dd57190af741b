/*
 * Shared constant values: bit flags, mode and command codes, parameter and setting key names,
 * intent actions, service names and a whitelist directory path. None of it has behaviour, so a
 * changed value must still match every place that reads or writes it.
 */
package com.elnovex.support;

import android.os.Environment;

public class Constants {
    public static final String TAG = "SecureSupport";

    /**
     * Bit flags meant to be combined with OR; FLAG_READ | FLAG_WRITE is 3.
     */
    public static final int FLAG_READ = 1;
    public static final int FLAG_WRITE = 1 << 1;

    /**
     * Working modes are consecutive codes 0 to 2 rather than bit flags.
     */
    public static final int WORKINGMODE_NORMAL = 0;

    public static final int WORKINGMODE_MEETING = 1;

    public static final int WORKINGMODE_VIP = 2;

    /**
     * Four font size values, from smallest to largest.
     */
    public static final int FONT_SMALL = 14;
    public static final int FONT_MEDIUM = 16;
    public static final int FONT_LARGE = 18;
    public static final int FONT_HUGE = 22;

    /**
     * Command codes numbered 1 to 6; 0 is not assigned.
     */
    public static final int COMMAND_SET_COMPONENTSETTING = 1;
    public static final int COMMAND_INSTALL_PACKAGE = 2;
    public static final int COMMAND_UNINSTALL_PACKAGE = 3;
    public static final int COMMAND_DISABLE_STATUSBAR = 4;
    public static final int COMMAND_TAKE_SCREENSHOT = 5;
    public static final int COMMAND_SET_FILEPERMISSION = 6;

    /**
     * Display-mode bits use the same values 1 and 2 as the read/write flags, so both modes
     * together give 3.
     */
    public static final int PRIVATE_DISPLAYMODE_RFID = 1;
    public static final int PRIVATE_DISPLAYMODE_KEYBOARD = 1 << 1;

    /**
     * Parameter key names; hyphenated values such as new-state are the literal key text.
     */
    public static final String PARAM_URI = "uri";
    public static final String PARAM_PATH = "path";
    public static final String PARAM_FLAGS = "flags";
    public static final String PARAM_RESULT = "result";
    public static final String PARAM_NEWSTATE = "new-state";
    public static final String PARAM_CLASSNAME = "class-name";
    public static final String PARAM_PACKAGENAME = "package-name";
    public static final String PARAM_TARGET_CLASS = "target-class";
    public static final String PARAM_TARGET_PACKAGE = "target-package";

    public static final String SERVICENAME_SECURE = "Tsecure";

    /**
     * Service name of eben agent.
     */
    public static final String SERVICENAME_AGENT = "ebenservice";

    /**
     * Intent action strings; each value is the full action text, so renaming a constant leaves the
     * action unchanged.
     */
    public static final String ACTION_RFFID_PRESSED = "elnovex.intent.action.ACTION_RFFID_PRESSED";
    public static final String ACTION_ACTIVITY_WATCH = "elnovex.intent.action.ACTIVITY_WATCH";
    public static final String ACTION_ENABLE_GLOBALPRIVATE = "elnovex.intent.action.ENABLE_GLOBALPRIVATE";
    public static final String ACTION_GLOBALPRIVATE_CHANGED = "elnovex.intent.action.GLOBALPRIVATE_CHANGED";
    public static final String EXTRAS_STATE = "state";
    /**
     * Setting key names; VALUES_SETTING_NAME_COLUMN and VALUES_SETTING_NAME_COLUMN_SETTING are
     * separate keys despite the similar names.
     */
    public static final String VALUES_SETTING_MASTER_PASSWORD = "master_password";
    public static final String VALUES_SETTING_NAME_COLUMN = "enableGlobalPrivate";

    public static final String VALUES_SETTING_NAME_COLUMN_SETTING = "enableGlobalPrivateSetting";

    public static final String VALUES_SETTING_PRIVATE_NAME = "privateName";

    public static final String VALUES_SETTING_PATTERN_COLUMN = "current_pattern";

    public static final String VALUES_SETTING_AUTO_SWITCH_PATTERN = "auto_switch_pattern";

    public static final String VALUES_SETTING_PRIVATE_DISPLAY_MODE = "safety_display_mode";

    public static final String VALUES_SETTING_AUTO_SWITCH_START_TIME = "auto_switch_start_time";

    public static final String VALUES_SETTING_AUTO_SWITCH_END_TIME = "auto_switch_end_time";

    public static final String KEYNAME_CURRENT_WORKINGMODE = "current_workingmode";

    public static final String KEYNAME_VIPMODE_AUTOENABLED = "vipmode_auto_enabled";

    public static final String KEYNAME_VIPMODE_TIMERANGE = "vipmode_timerange";

    public static final String GUARDS_SERVICES = "EGuardsManager";

    /**
     * Computed once at class load from the system data directory; the trailing slash makes it a
     * directory prefix for file names.
     */
    public static final String WHITELIST_FILE = Environment.getDataSystemDirectory().getPath() + "/whitelist/";

    // for the callback service
    public static final String ACTION_GUARDS_CALLBACK_SERVICE = "elnovex.action.intent.GUARDS_CALLBACK_SERVICE";
    public static final String GET_CALLBACK_TAG = "CallBackTag";

    // for network receiver
    public static final int WHAT_REGISTER_NETWORK_UPDATE = 1;
    /**
     * Message codes: register is 1 and unregister is -2.
     */
    public static final int WHAT_UNREGISTER_NETWORK_UPDATE = -2;

}
