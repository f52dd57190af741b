/*
 * Handles commands on the main looper. Each command, known or not, is copied into received before
 * a reply with the same what. An unknown code answers false, and the file command answers true
 * only when both setReadable and setWritable succeed.
 */
package com.elnovex.device;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.elnovex.support.Constants;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the device's command servant (com.elnovex.servant.CommandExecuteService): it
 * answers each command on msg.replyTo with a Bundle holding PARAM_RESULT. Component state goes to
 * the PackageManager and file permissions to the file; the other commands are recorded.
 */
public class CommandServant extends Handler {

    /** The last parameters of each command received. */
    public final Map<Integer, Bundle> received = new LinkedHashMap<Integer, Bundle>();

    public CommandServant() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle params = msg.getData();
        boolean result = true;
        switch (msg.what) {
        case Constants.COMMAND_SET_COMPONENTSETTING:
            RuntimeEnvironment.getApplication().getPackageManager().setComponentEnabledSetting(
                    new ComponentName(params.getString(Constants.PARAM_PACKAGENAME),
                            params.getString(Constants.PARAM_CLASSNAME)),
                    params.getInt(Constants.PARAM_NEWSTATE), params.getInt(Constants.PARAM_FLAGS));
            break;
        case Constants.COMMAND_SET_FILEPERMISSION:
            File file = new File(params.getString(Constants.PARAM_PATH));
            int flags = params.getInt(Constants.PARAM_FLAGS);
            result = file.setReadable((flags & Constants.FLAG_READ) != 0)
                    & file.setWritable((flags & Constants.FLAG_WRITE) != 0);
            break;
        case Constants.COMMAND_INSTALL_PACKAGE:
        case Constants.COMMAND_UNINSTALL_PACKAGE:
        case Constants.COMMAND_DISABLE_STATUSBAR:
        case Constants.COMMAND_TAKE_SCREENSHOT:
            break;
        default:
            result = false;
        }
        received.put(msg.what, new Bundle(params));
        Message answer = Message.obtain(null, msg.what);
        Bundle data = new Bundle();
        data.putBoolean(Constants.PARAM_RESULT, result);
        answer.setData(data);
        try {
            msg.replyTo.send(answer);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
