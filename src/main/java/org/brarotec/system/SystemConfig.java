/*
 * Lazily creates one shared wrapper around the private "system" SharedPreferences file, which
 * stores a single boolean flag. The flag reads true until it is set, and commit writes it
 * synchronously and reports whether it succeeded.
 */
package org.brarotec.system;

import android.content.Context;
import android.content.SharedPreferences;

public class SystemConfig {
	
	private volatile static SystemConfig mConfig = null;
	
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	
	private SystemConfig(Context mContext){
		mSharedPreferences = mContext.getSharedPreferences("system",Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit() ;
	}
	
	/**
	 * Synchronized so that only one instance is built; the context from the first call is the only
	 * one used.
	 */
	public static synchronized SystemConfig getInstance(Context mContext){
		if (mConfig == null) {
			mConfig = new SystemConfig(mContext);
		}
		return mConfig;
	}
	

	private final String isFrist = "isFrist";
	
	public boolean isCameraAfter() {
		return mSharedPreferences.getBoolean(isFrist, true);
	}
	
	public boolean setCameraAfter(boolean is_frist) {
		mEditor.putBoolean(isFrist, is_frist);
		return mEditor.commit();
	}
	
	
}
