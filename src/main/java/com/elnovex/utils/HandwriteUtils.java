/*
 * Recognises message bodies that carry handwritten notes by a fixed prefix, extracts the note and
 * background file paths, and deletes those files; deleteEnote chains these three steps.
 */
package com.elnovex.utils;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HandwriteUtils {

	public static final String HAND_WRITE_TAG = "#hand&$write/";
	public static final String HAND_WRITE_DIVIDER = ":";
	public static final String HAND_WRITE_ENOTE_PATH = "enote_path";
	public static final String HAND_WRITE_ENOTE_BACKGROUND_PATH = "enote_background_path";

	public static boolean isHandWriteMms(String str) {
		return !TextUtils.isEmpty(str) && str.startsWith(HAND_WRITE_TAG);
	}

	public static Map<String, String> getHandWriteInfo(String str) {
		Map<String, String> map = new HashMap<String, String>();
		String enotePath = null;
		String enoteBackgroundPath = null;

		// The body is tag:notePath[:backgroundPath], so tag:/a/n.png:/a/b.png gives /a/n.png and
		// /a/b.png. A single field leaves both paths null, and str must not be null.
		String[] infos = str.split(HAND_WRITE_DIVIDER);
		if (infos != null && infos.length > 1) {
			int length = infos.length;
			if (length == 2) {
				enotePath = infos[1];
			} else if (length > 2) {
				enotePath = infos[1];
				enoteBackgroundPath = infos[2];
			}
		}

		// Both keys are always present, with null for a missing path.
		map.put(HAND_WRITE_ENOTE_PATH, enotePath);
		map.put(HAND_WRITE_ENOTE_BACKGROUND_PATH, enoteBackgroundPath);

		return map;
	}

	public static boolean removeFile(String path) {
		boolean result = false;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				// Returns false when the path is empty, the file is absent or the deletion fails.
				result = file.delete();
			}
		}
		return result;
	}
	
	public static void deleteEnote(String body) {
		// parse the enote path and enote background path
		if (isHandWriteMms(body)) {
			Map<String, String> map = getHandWriteInfo(body);
			String enotePath = map.get(HAND_WRITE_ENOTE_PATH);
			String enoteBgPath = map.get(HAND_WRITE_ENOTE_BACKGROUND_PATH);
			if (!TextUtils.isEmpty(enotePath)) {
				removeFile(enotePath);
			}
			if (!TextUtils.isEmpty(enoteBgPath)) {
				removeFile(enoteBgPath);
			}
		}
	}
}
