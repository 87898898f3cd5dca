package com.brarotec.pic;

import android.content.Context;
import android.view.MotionEvent;

/**
 * The framework gesture detector with one more callback: onUp when the last finger lifts.
 */
public class GestureDetector {

	private final android.view.GestureDetector mDetector;
	private final SimpleOnGestureListener mListener;

	public GestureDetector(Context context, SimpleOnGestureListener listener) {
		mListener = listener;
		mDetector = new android.view.GestureDetector(context, listener);
	}

	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = mDetector.onTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			handled = mListener.onUp(ev) || handled;
		}
		return handled;
	}

	public static class SimpleOnGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {

		/** The gesture ended; true when the listener used it. */
		public boolean onUp(MotionEvent e) {
			return false;
		}
	}
}
