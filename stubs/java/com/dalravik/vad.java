// Stand-in for the voice activity detector wrapper com.dalravik.vad: keeps its settings and processes no audio.
package com.dalravik;

public class vad {

	private int mMode;
	private int mSampleRate;

	/**
	 * mode is the aggressiveness 0-3. Returns 0 when set up, -1 for a setting out of range.
	 */
	public int Audio_Create(int mode, int sampleRate) {
		if (mode < 0 || mode > 3 || sampleRate <= 0) {
			return -1;
		}
		mMode = mode;
		mSampleRate = sampleRate;
		return 0;
	}
}
