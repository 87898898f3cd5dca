package com.brarotec;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
