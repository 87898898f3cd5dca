// Stand-in for the mobile echo control wrapper com.dalravik.aecm: keeps its settings and processes no audio.
package com.dalravik;

public class aecm {

	private int mCngMode;
	private int mEchoMode;
	private int mSampleRate;
	private int mRoute;

	/**
	 * echoMode is 0-4. Returns 0 when set up, -1 for a setting out of range.
	 */
	public int Audio_Create(int cngMode, int echoMode, int sampleRate) {
		if (echoMode < 0 || echoMode > 4 || sampleRate <= 0) {
			return -1;
		}
		mCngMode = cngMode;
		mEchoMode = echoMode;
		mSampleRate = sampleRate;
		return 0;
	}

	/**
	 * route 0-4, from earpiece (1) to loud speakerphone (4). Returns 0, or -1 out of range.
	 */
	public int Audio_SetRoute(int route) {
		if (route < 0 || route > 4) {
			return -1;
		}
		mRoute = route;
		return 0;
	}
}
