/*
 * Wraps the framework pinch detector so that listeners receive this wrapper rather than the
 * framework object, and onScale gets the focus point as plain arguments. Touch events pass
 * straight through, and the scale factor and progress state are read from the framework detector.
 */
package com.brarotec.pic;

import android.content.Context;
import android.view.MotionEvent;

/**
 * The framework pinch detector, whose onScale also hands over the focus point of the pinch.
 */
public class ScaleGestureDetector {

	private final android.view.ScaleGestureDetector mDetector;

	public ScaleGestureDetector(Context context, final SimpleOnScaleGestureListener listener) {
		mDetector = new android.view.ScaleGestureDetector(context,
				new android.view.ScaleGestureDetector.OnScaleGestureListener() {

					@Override
					public boolean onScale(android.view.ScaleGestureDetector detector) {
						// The focus is read at each scale step, so a listener can zoom about the
						// pinch centre without holding the framework detector.
						return listener.onScale(ScaleGestureDetector.this, detector.getFocusX(), detector.getFocusY());
					}

					@Override
					public boolean onScaleBegin(android.view.ScaleGestureDetector detector) {
						return listener.onScaleBegin(ScaleGestureDetector.this);
					}

					@Override
					public void onScaleEnd(android.view.ScaleGestureDetector detector) {
						listener.onScaleEnd(ScaleGestureDetector.this);
					}
				});
		// Double tap zooms through the gesture detector, so double-tap-and-drag is no pinch here.
		mDetector.setQuickScaleEnabled(false);
	}

	public boolean onTouchEvent(MotionEvent ev) {
		return mDetector.onTouchEvent(ev);
	}

	/**
	 * The framework reports the factor as the change since the previous scale event, so it is
	 * meant to be read inside onScale.
	 */
	public float getScaleFactor() {
		return mDetector.getScaleFactor();
	}

	public boolean isInProgress() {
		return mDetector.isInProgress();
	}

	public static abstract class SimpleOnScaleGestureListener {

		public abstract boolean onScale(ScaleGestureDetector detector, float focusX, float focusY);

		public abstract boolean onScaleBegin(ScaleGestureDetector detector);

		public abstract void onScaleEnd(ScaleGestureDetector detector);
	}
}
