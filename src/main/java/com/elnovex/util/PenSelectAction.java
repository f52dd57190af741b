/*
 * Tracks whether pen selection is turned on and combines that flag with a system setting for the
 * side button into one of four states. init loads the saved flag from the app's preferences and
 * registers an observer on the setting, and dispose unregisters it and writes the flag back, so
 * the two calls form a pair around the object's use. The setting is read again each time the state
 * is requested.
 */
package com.elnovex.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * 笔选功能状态管理，不含UI。
 * 
 */
 
public class PenSelectAction {

	public static final String SP_PEN_SELECT_ENABLED = "pen_select";

	private static final String VALUENAME_SIDEBUTTON_DISABLED = "sidebutton_disabled";

	// 失能 和 使能
	public enum PenSelectState {
		PEN_SELECT_DISENABLED_ON, PEN_SELECT_DISENABLED_OFF, PEN_SELECT_ON, PEN_SELECT_OFF,
	};

	private boolean mSideKeyEnabled = true;

	private boolean mPenSelectEnabled = false;

	private Context mContext;

	ContentResolver mContentResolver;

	private ContentObserver mSideKeyObserver;

	public PenSelectAction(Context context) {
		mContext = context;
		mContentResolver = mContext.getContentResolver();
	}

	private boolean isSideKeyEnable() {
		// A missing setting reads as 0, so the side key counts as enabled, and any value of 1 or
		// more disables it. For example, a value of 1 gives 1 <= 0 as false, so getPenSelectState
		// returns one of the DISENABLED states.
		mSideKeyEnabled = Settings.System.getInt(mContentResolver,
				VALUENAME_SIDEBUTTON_DISABLED, 0) <= 0;
		return mSideKeyEnabled;
	}

	public void setPenSelectEnable(boolean isEnable) {
		mPenSelectEnabled = isEnable;
	}

	public boolean isPenSelectEnable() {
		return mPenSelectEnabled;
	}

	public PenSelectState getPenSelectState() {
		if (isSideKeyEnable()) {
			if (mPenSelectEnabled)
				return PenSelectState.PEN_SELECT_ON;
			else
				return PenSelectState.PEN_SELECT_OFF;
		} else {
			if (mPenSelectEnabled)
				return PenSelectState.PEN_SELECT_DISENABLED_ON;
			else
				return PenSelectState.PEN_SELECT_DISENABLED_OFF;
		}
	}

	public void init() {

		SharedPreferences sp = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		mPenSelectEnabled = sp.getBoolean(SP_PEN_SELECT_ENABLED, false);

		// new Handler() needs a Looper on the calling thread, so init must run on such a thread.
		// The observer overrides nothing, so a change to the setting triggers no work here.
		mSideKeyObserver = new ContentObserver(new Handler()) {
		};
		mContentResolver.registerContentObserver(Settings.System
				.getUriFor(VALUENAME_SIDEBUTTON_DISABLED), false,
				mSideKeyObserver);
	}

	public void dispose() {
		if (mSideKeyObserver != null) {
			mContentResolver.unregisterContentObserver(mSideKeyObserver);
		}
		// 保存笔选使能状态
		SharedPreferences sp = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(SP_PEN_SELECT_ENABLED, mPenSelectEnabled);
		// commit writes synchronously, so the flag is stored by the time dispose returns.
		editor.commit();
	}

}
