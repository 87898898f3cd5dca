/*
 * Static logging helpers: showErrorLog forwards to android.util.Log only while isShowLog is true,
 * and as set that flag is false, so those calls print nothing.
 */
package org.brarotec.log;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class LcptLog {

	private static final boolean isShowLog = false;

	public static void showErrorLog(String tag, String msg, Throwable tr) {
		if (isShowLog) {
			Log.e(tag, msg, tr);
		}
	}
	
	public static void showErrorLog(String tag, String msg) {
		if (isShowLog) {
			Log.e(tag, msg);
		}
	}
	
	public static void writeFile(Context mContext,File mFile, String text) {
	}

	public static void writeFile(String path,String text) {
	}

}
