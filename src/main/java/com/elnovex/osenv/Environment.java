/*
 * Resolves two directory paths once, when the class loads, and exposes them through static
 * getters. It first asks the platform class, by reflection, for a "getMydocStorage" method. Where
 * that lookup fails, it uses a fixed root directory if it exists on disk, and otherwise a
 * subdirectory of external storage. Other reflection failures are only printed, which leaves both
 * fields null.
 */
package com.elnovex.osenv;

import android.annotation.SuppressLint;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings("deprecation")
public class Environment extends android.os.Environment {
	@SuppressLint("SdCardPath")
	private static final String MY_DOC_TEMP = "/mnt/sdcard/mydoc";
	private static final String REAL_MY_DOC = "/mydoc";
	public static File MY_DOC_ROOT, MY_DOC;

	public static final String DIRECTORY_FONTS = "AppFiles/Fonts";

	static {
		try {
			// Looking the method up by name at run time lets this class load on platforms whose
			// Environment has no such method.
			Method getDoc = android.os.Environment.class
					.getMethod("getMydocStorage");
			// The root is set to the fixed path whatever directory the platform method returns.
			MY_DOC = (File) getDoc.invoke(null);
			MY_DOC_ROOT = new File(REAL_MY_DOC);
		} catch (NoSuchMethodError e) {
			File realDOC = new File(REAL_MY_DOC);
			if (realDOC.exists()) {
				MY_DOC = realDOC;
				MY_DOC_ROOT = realDOC;
			} else {
				MY_DOC_ROOT = android.os.Environment.getExternalStorageDirectory();
				// The new path is the external storage path with "/mydoc" appended as a string,
				// for example /storage/x becomes /storage/x/mydoc.
				MY_DOC = new File(MY_DOC_ROOT + REAL_MY_DOC);
			}

		} catch (NoSuchMethodException e) {
			File realDOC = new File(REAL_MY_DOC);
			if (realDOC.exists()) {
				MY_DOC = realDOC;
				MY_DOC_ROOT = realDOC;
			} else {
				MY_DOC_ROOT = android.os.Environment.getExternalStorageDirectory();
				MY_DOC = new File(MY_DOC_ROOT + REAL_MY_DOC);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取 mydoc 目录
	 * @return
	 */
	public static final File getMydoc() {
		return MY_DOC;
	}

	public static final File getMydocRoot() {
		return MY_DOC_ROOT;
	}

	private Environment() {}
}
