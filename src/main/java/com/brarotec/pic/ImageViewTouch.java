package com.brarotec.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * Zoomable picture. A base matrix fits the bitmap into the view, a second one holds the user's
 * zoom and pan. getScale, mMinZoom and mMaxZoom are relative to the fitted size (1 = fitted);
 * mBaseZoom is the fitted size relative to the bitmap's own pixels.
 */
public class ImageViewTouch extends ImageView {

	public float mBaseZoom = 1f;
	public float mMinZoom = 1f;
	public float mMaxZoom = 3f;
	public BitmapHolder mBitmapDisplayed;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mValues = new float[9];

	/** The bitmap being shown. */
	public static class BitmapHolder {
		private final Bitmap mBitmap;

		public BitmapHolder(Bitmap bitmap) {
			mBitmap = bitmap;
		}

		public Bitmap getBitmap() {
			return mBitmap;
		}
	}

	public ImageViewTouch(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			setBaseMatrix();
			setImageMatrix(getImageViewMatrix());
		}
	}

	/** Shows bitmap fitted to the view; resetSupp drops the zoom and pan as well. */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		super.setImageBitmap(bitmap);
		setScaleType(ScaleType.MATRIX);
		mBitmapDisplayed = bitmap == null ? null : new BitmapHolder(bitmap);
		if (resetSupp) {
			mSuppMatrix.reset();
		}
		setBaseMatrix();
		setImageMatrix(getImageViewMatrix());
	}

	private void setBaseMatrix() {
		mBaseMatrix.reset();
		if (mBitmapDisplayed == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		Bitmap bitmap = mBitmapDisplayed.getBitmap();
		float width = getWidth(), height = getHeight();
		mBaseZoom = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
		mBaseMatrix.postScale(mBaseZoom, mBaseZoom);
		mBaseMatrix.postTranslate((width - bitmap.getWidth() * mBaseZoom) / 2f,
				(height - bitmap.getHeight() * mBaseZoom) / 2f);
		// Zooming goes at least to 3x the fitted size, and far enough to show a large picture at
		// twice its own pixels.
		mMaxZoom = Math.max(3f, 2f / mBaseZoom);
	}

	public Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	public float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	/**
	 * Moves the picture back into the view: a side smaller than the view is centred, a larger one
	 * leaves no gap at its edges.
	 */
	public void center(boolean horizontal, boolean vertical) {
		if (mBitmapDisplayed == null) {
			return;
		}
		Bitmap bitmap = mBitmapDisplayed.getBitmap();
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		float dx = horizontal ? getOffset(rect.left, rect.right, getWidth()) : 0;
		float dy = vertical ? getOffset(rect.top, rect.bottom, getHeight()) : 0;
		panBy(dx, dy);
	}

	private static float getOffset(float start, float end, int size) {
		if (end - start < size) {
			return (size - (end - start)) / 2f - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	public void panBy(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/** Zooms about the middle of the view and centres the picture. */
	public void zoomTo(float scale) {
		zoomToNoCenter(scale, getWidth() / 2f, getHeight() / 2f);
		center(true, true);
	}

	/** Brings the point (x, y) to the middle of the view and zooms there. */
	public void zoomToPoint(float scale, float x, float y) {
		panBy(getWidth() / 2f - x, getHeight() / 2f - y);
		zoomTo(scale);
	}

	/** Zooms about (centerX, centerY) and shows it, without centring. */
	public void zoomToNoCenter(float scale, float centerX, float centerY) {
		zoomToNoCenterValue(scale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
	}

	/** Sets the zoom about (centerX, centerY) without showing it yet. */
	public void zoomToNoCenterValue(float scale, float centerX, float centerY) {
		float deltaScale = scale / getScale();
		mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
	}

	/**
	 * Animates the whole view from fromScale to toScale about (centerX, centerY); used to ease the
	 * picture into a zoom that was set at once.
	 */
	public void zoomToNoCenterWithAni(float fromScale, float toScale, float centerX, float centerY) {
		ScaleAnimation animation = new ScaleAnimation(fromScale, toScale, fromScale, toScale, centerX, centerY);
		animation.setDuration(300);
		startAnimation(animation);
	}
}
