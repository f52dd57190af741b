/*
 * Sends numbered commands to a separate service over a bound Messenger. Each public helper packs
 * its arguments into a Bundle and passes it to execute. execute binds to the target and sends one
 * Message whose replyTo points back at a local Handler; that Handler unbinds when the reply
 * arrives. A CommandHandle holds the state of one request, so every call binds its own connection.
 * Helpers return whether the bind was accepted, not whether the command succeeded; results arrive
 * later through ICommandCallback, if one was given.
 */
package com.elnovex.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.elnovex.support.Constants;

public class CommandUtils {

	/**
	 * Default bind target, used whenever params lack either of the two explicit target keys.
	 */
	private static final String PACKAGENAME_COMMANDEXECUTE = "com.elnovex.servant";
	private static final String CLASSNAME_COMMANDEXECUTE = "com.elnovex.servant.CommandExecuteService";

	/**
	 * State for one request, read by the connection and the reply Handler; the connection is
	 * stored only after bindService succeeds, and the Handler needs it to unbind.
	 */
	private static class CommandHandle {
		private Context mContext = null;
		private int mCommand = 0;
		private Bundle mParams = null;
		private ICommandCallback mCallback = null;
		private ServiceConnection mServiceConnection = null;

		public CommandHandle(Context context, int command, Bundle params,
				ICommandCallback callback) {
			mContext = context;
			mCommand = command;
			mParams = params;
			mCallback = callback;
		}

		public void setServiceConnection(ServiceConnection connection) {
			mServiceConnection = connection;
		}

		public Context getContext() {
			return mContext;
		}

		public int getCommand() {
			return mCommand;
		}

		public Bundle getParams() {
			return mParams;
		}

		public ICommandCallback getCallback() {
			return mCallback;
		}

		public ServiceConnection getServiceConnection() {
			return mServiceConnection;
		}
	}

	/**
	 * Called at most once per request, after the service has already been unbound, with the data
	 * Bundle of the reply Message.
	 */
	public static interface ICommandCallback {
		
		public void onResult(Bundle extra);
	}

	/**
	 * Returns false when binding is refused, and then no callback will ever run. params must be
	 * non-null, because the target keys are read from it.
	 */
	private static boolean execute(Context context, int command, Bundle params, ICommandCallback callback) {
		final CommandHandle cmdHandle = new CommandHandle(context, command, params, callback);
		ServiceConnection connection = new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// unbinds and reports the result once the service replies, or with an empty
				// result when the command cannot be sent
				Handler resultHandler = new Handler() {
					public void handleMessage(Message msg) {
						Context context = cmdHandle.getContext();
						ServiceConnection serviceConnection = cmdHandle.getServiceConnection();
						if (context != null && serviceConnection != null) {
							context.unbindService(serviceConnection);
						}
						ICommandCallback callback = cmdHandle.getCallback();
						if (callback != null) {
							callback.onResult(msg.getData());
						}
					}
				};
				try {
					int command = cmdHandle.getCommand();
					Bundle params = cmdHandle.getParams();
					Message msg = Message.obtain(null, command);
					// replyTo lets the service answer this request directly; the data of the
					// answering Message becomes the callback's Bundle.
					msg.replyTo = new Messenger(resultHandler);
					if (params != null) {
						msg.setData(params);
					}
					Messenger messenger = new Messenger(service);
					messenger.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
					// Calls the handler directly rather than posting to it, so unbinding and the
					// callback happen inside onServiceConnected; getData on a fresh Message yields
					// an empty Bundle.
					resultHandler.handleMessage(Message.obtain());
				}
			}
		};
		String className = params.getString(Constants.PARAM_TARGET_CLASS);
		String packageName = params.getString(Constants.PARAM_TARGET_PACKAGE);
		// Both keys must be present to override the target; with only one set, for example a
		// package but no class, the default service is bound.
		if (packageName == null || className == null) {
			className = CLASSNAME_COMMANDEXECUTE;
			packageName = PACKAGENAME_COMMANDEXECUTE;
		}
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(packageName, className));
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			return false;
		}
		// onServiceConnected is delivered asynchronously after bindService returns, which is how
		// the reply Handler can find the connection here when it unbinds.
		cmdHandle.setServiceConnection(connection);
		return true;
	}

	public static boolean setComponentEnabledSetting(Context context,
			ComponentName name, int newState, int flags) {
		Bundle params = new Bundle();
		params.putString(Constants.PARAM_PACKAGENAME, name.getPackageName());
		params.putString(Constants.PARAM_CLASSNAME, name.getClassName());
		params.putInt(Constants.PARAM_NEWSTATE, newState);
		params.putInt(Constants.PARAM_FLAGS, flags);
		// No callback is given, so the reply only triggers the unbind.
		return CommandUtils.execute(context, Constants.COMMAND_SET_COMPONENTSETTING, params, null);
	}

	public static boolean installPackage(Context context, Uri uri,
			ICommandCallback callback) {
		Bundle params = new Bundle();
		params.putString(Constants.PARAM_URI, uri.toString());
		return CommandUtils.execute(context, Constants.COMMAND_INSTALL_PACKAGE, params, callback);
	}

	public static boolean uninstallPackage(Context context, String packageName,
			ICommandCallback callback) {
		Bundle params = new Bundle();
		params.putString(Constants.PARAM_PACKAGENAME, packageName);
		return CommandUtils.execute(context, Constants.COMMAND_UNINSTALL_PACKAGE, params, callback);
	}

	public static boolean disableStatusbar(Context context, int what) {
		Bundle params = new Bundle();
		params.putInt(Constants.PARAM_FLAGS, what);
		return CommandUtils.execute(context, Constants.COMMAND_DISABLE_STATUSBAR, params, null);
	}

	public static boolean takeScreenshot(Context context,
			ICommandCallback callback) {
		Bundle params = new Bundle();
		// Setting both target keys sends this command to the system UI screenshot service instead
		// of the default target.
		params.putString(Constants.PARAM_TARGET_PACKAGE, "com.android.systemui");
		params.putString(Constants.PARAM_TARGET_CLASS,
				"com.android.systemui.screenshot.TakeScreenshotService");
		return CommandUtils.execute(context, Constants.COMMAND_TAKE_SCREENSHOT, params, callback);
	}

	public static boolean setFilePermission(Context context, String path,
			int permission) {
		Bundle params = new Bundle();
		// The permission value travels under the same flags key that disableStatusbar uses; only
		// the command number differs.
		params.putInt(Constants.PARAM_FLAGS, permission);
		params.putString(Constants.PARAM_PATH, path);
		return CommandUtils.execute(context, Constants.COMMAND_SET_FILEPERMISSION, params, null);
	}
}
