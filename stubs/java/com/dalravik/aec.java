// Stand-in for the echo canceller wrapper com.dalravik.aec: keeps its settings and processes no audio.
package com.dalravik;

public class aec {

	private int mNlpMode;
	private int mSkewMode;
	private int mMetricsMode;
	private int mDelayLogging;
	private int mSampleRate;
	private int mCardRate;

	/**
	 * Returns 0 when set up, -1 for a sample rate that is not positive.
	 */
	public int Audio_Create(int nlpMode, int skewMode, int metricsMode, int delayLogging,
			int sampleRate, int cardRate) {
		if (sampleRate <= 0 || cardRate <= 0) {
			return -1;
		}
		mNlpMode = nlpMode;
		mSkewMode = skewMode;
		mMetricsMode = metricsMode;
		mDelayLogging = delayLogging;
		mSampleRate = sampleRate;
		mCardRate = cardRate;
		return 0;
	}
}
