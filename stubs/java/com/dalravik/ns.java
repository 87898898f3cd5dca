// Stand-in for the noise suppression wrapper com.dalravik.ns: keeps its settings and processes no audio.
package com.dalravik;

public class ns {

	private int mPolicy;
	private int mSampleRate;

	/**
	 * policy is the suppression level 0-3. Returns 0 when set up, -1 for a setting out of range.
	 */
	public int Audio_Create(int policy, int sampleRate) {
		if (policy < 0 || policy > 3 || sampleRate <= 0) {
			return -1;
		}
		mPolicy = policy;
		mSampleRate = sampleRate;
		return 0;
	}
}
