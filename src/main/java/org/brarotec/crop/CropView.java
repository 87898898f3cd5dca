/*
 * Shows a picture under a fixed, full-width crop box centred on screen, lets the user drag and
 * pinch it through a Matrix, and renders the boxed region as a new bitmap. onSetCrop must run
 * first: it loads the bitmap and sets up the box, the scale limits, the Matrix and the gesture
 * detector, which touch, drawing and cropping all rely on. ScaleGestureListener pans with
 * resistance past the box edges, and on release it clamps the scale and snaps the image back to
 * cover the box.
 */
package org.brarotec.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import org.brarotec.logic.PictureLogic;

public class CropView extends View {

	private ScaleGestureDetector mScaleGestureDetector;

	private Paint path_paint;

	private Paint paint;

	private Path mPath;

	private int start_height;

	private int widthPixels;

	private int heightPixels;

	private Bitmap mBitmap;

	private Matrix matrix;

	private int image_height;

	private int image_width;

	private int bit_width;

	private int bit_height;

	/**
	 * These are placeholder limits until onSetCrop computes both from the bitmap and the box.
	 */
	private float max_scale = 2f;

	private float min_scale = 2f;

	/**
	 * This buffer is reused, so reading a Matrix entry does not allocate on every touch event.
	 */
	private final float[] mMatrixValues = new float[9];

	public CropView(Context context) {
		super(context);
		init();
	}

	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CropView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {

		/** 路径画笔 **/
		path_paint = new Paint();
		path_paint.setAntiAlias(true);
		path_paint.setStyle(Paint.Style.STROKE);
		path_paint.setColor(0xFFE2E2E2);
		path_paint.setStrokeWidth(4f);

		/** 路径遮罩画笔 **/
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0x99000000);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Stops ancestor views from intercepting, so drags and pinches stay with this view instead
		// of a parent's own touch handling.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector only exists once a bitmap has loaded, so without one the default handling
		// applies.
		if (mBitmap == null) {
			return super.onTouchEvent(event);
		}
		return mScaleGestureDetector.onTouchEvent(event);
	}

	/**
	 * Needs matrix, which onSetCrop creates only when the bitmap loads.
	 */
	private float getValues(int whichValue) {
		matrix.getValues(mMatrixValues);
		return mMatrixValues[whichValue];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, matrix, new Paint());
			// Darkens the strips above and below the box; the box spans the full width, so no side
			// masks are needed.
			canvas.drawRect(0, 0, image_width, start_height, paint);
			canvas.drawRect(0, start_height + image_height, image_width, heightPixels, paint);
			canvas.drawPath(mPath, path_paint);
		}
	}

	class MyScaleGestureDetector extends ScaleGestureDetector {

		private ScaleGestureListener listener;

		public MyScaleGestureDetector(Context context, ScaleGestureListener listener) {
			super(context, listener);
			this.listener = listener;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The listener must store the event before the detector calls onScale, because onScale
			// reads both finger positions from that stored event.
			listener.onTouchEvent(event);
			return super.onTouchEvent(event);
		}

	}

	public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

		private float ScaleFactor;

		private MotionEvent event;

		private float index_x;

		private float index_y;

		private boolean isDown;

		public void onTouchEvent(MotionEvent event) {
			this.event = event;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (event.getPointerCount() == 1) {
					isDown = true;
					index_x = event.getX();
					index_y = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				onEvent_Up();
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() == 1) {
					// After a pinch clears isDown, the first one-finger move re-anchors here
					// instead of jumping by the distance covered during the pinch.
					if (!isDown) {
						isDown = true;
						index_x = event.getX();
						index_y = event.getY();
					}
					float scroll_x = event.getX() - index_x;
					float scroll_y = event.getY() - index_y;
					float scale = getValues(Matrix.MSCALE_X); // 当前图片Matrix缩放比例
					float trans_x = getValues(Matrix.MTRANS_X); // 当前图片Matrix偏移坐标
					float trans_y = getValues(Matrix.MTRANS_Y); // 当前图片Matrix偏移坐标
					float dst_x = scroll_x + trans_x;
					float dst_y = scroll_y + trans_y;
					float width = scale * bit_width;
					float height = scale * bit_height;
					/** 超出剪裁区域时偏移减半 **/
					if (width >= image_width) {
						if (dst_x > 0) {
							scroll_x /= 2f;
						} else if (dst_x < image_width - width) {
							scroll_x /= 2f;
						}
					} else {
						scroll_x /= 2f;
					}
					if (dst_y > start_height) {
						scroll_y /= 2f;
					} else if (dst_y + height < start_height + image_height) {
						scroll_y /= 2f;
					}
					matrix.postTranslate(scroll_x, scroll_y);
					invalidate();
					index_x = event.getX();
					index_y = event.getY();
				} else {
					isDown = false;
				}
				break;
			}
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float matrix_scale = getValues(Matrix.MSCALE_X);
			// Because onScale returns false, the detector's factor keeps accumulating from the
			// start of the gesture, so the step is the difference from the last factor. For
			// example, 1.0 then 1.1 gives m_scale 1.1, cut to 1.05 if the result leaves the
			// min/max range.
			float index_scale = ScaleFactor - detector.getScaleFactor();
			float m_scale = 1f - index_scale;
			float scale = m_scale * matrix_scale;
			if (min_scale > scale) {
				m_scale = 1 - index_scale / 2;
			} else if (scale > max_scale) {
				m_scale = 1 - index_scale / 2;
			}
			// Zooms around the midpoint of the first two pointers.
			float mMiddleX = (event.getX(0) + event.getX(1)) / 2f;
			float mMiddleY = (event.getY(0) + event.getY(1)) / 2f;
			matrix.postScale(m_scale, m_scale, mMiddleX, mMiddleY);
			invalidate();
			ScaleFactor = detector.getScaleFactor();
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			ScaleFactor = detector.getScaleFactor();
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {

		}

		private void onEvent_Up() {
			isDown = false;
			float scale = getValues(Matrix.MSCALE_X); // 当前图片Matrix缩放比例
			// Release undoes over- or under-zoom in one step, scaling about the origin so that the
			// offset pass below repositions the image.
			if (min_scale > scale) { // 图片缩放小于剪裁宽高比例
				float m_scale = min_scale / scale;
				matrix.postScale(m_scale, m_scale);
			} else if (scale > max_scale) {
				float m_scale = max_scale / scale;
				matrix.postScale(m_scale, m_scale);
			}
			/** 图片偏移矫正 **/
			scale = getValues(Matrix.MSCALE_X);
			float scroll_x = 0;
			float scroll_y = 0;
			float trans_x = getValues(Matrix.MTRANS_X); // 当前图片Matrix偏移坐标
			float trans_y = getValues(Matrix.MTRANS_Y);
			float width = scale * bit_width;
			float height = scale * bit_height;
			// Same snap rule as onSetCropEvent. A wide-enough image has any left or right gap
			// closed, and a narrower one is centred. Vertically, a top edge below the box top
			// moves up to it, or a bottom edge above the box bottom moves down to it.
			if (width >= image_width) {
				if (trans_x > 0) {
					scroll_x = 0 - trans_x;
				} else if (trans_x < image_width - width) {
					scroll_x = image_width - width - trans_x;
				}
			} else {
				scroll_x = (image_width - width) / 2f - trans_x;
			}
			if (trans_y > start_height) {
				scroll_y = start_height - trans_y;
			} else if (trans_y + height < start_height + image_height) {
				scroll_y = start_height + image_height - (trans_y + height);
			}
			matrix.postTranslate(scroll_x, scroll_y);
			invalidate();
		}

	}

	public void onSetCrop(String path, float scale) {

		/** 获取屏幕宽高 **/
		DisplayMetrics dm = getResources().getDisplayMetrics();
		heightPixels = dm.heightPixels;
		widthPixels = dm.widthPixels;

		/** 初始化图片资源 **/
		mBitmap = PictureLogic.getInstance().onReadOptionsFile(path, heightPixels, Bitmap.Config.RGB_565);

		if (mBitmap != null) {

			/** 图片宽高 **/
			bit_width = mBitmap.getWidth();
			bit_height = mBitmap.getHeight();

			/** 剪裁宽高 **/
			image_width = widthPixels;
			// The ratio is height over width. For example, a 1080x1920 screen with ratio 1 gives a
			// 1080 square box and start_height (1920 - 1080) / 2 = 420. The box must fit within
			// the screen height for onGetCropBitmap's cut to stay in range.
			image_height = (int) (image_width * scale);

			/** 剪裁区域顶部偏移量 **/
			start_height = (heightPixels - image_height) / 2;

			/** 创建路径 **/
			mPath = new Path();
			mPath.moveTo(1, start_height);
			mPath.lineTo(image_width - 2, start_height);
			mPath.lineTo(image_width - 2, start_height + image_height);
			mPath.lineTo(1, start_height + image_height);
			mPath.lineTo(1, start_height);

			/* 初始化Matrix */
			matrix = new Matrix();

			/* 初始化手势监听器 */
			mScaleGestureDetector = new MyScaleGestureDetector(getContext(), new ScaleGestureListener());

			/* 图片剪裁缩放比例计算 */
			float h_scale = image_height * 1f / mBitmap.getHeight();
			float w_scale = image_width * 1f / mBitmap.getWidth();
			// min_scale is the smallest zoom that covers the box on both axes, and max_scale is
			// twice the width fit. For example, a 500x800 bitmap in a 1080 box gives w 2.16 and h
			// 1.35, so min is 2.16 and max is 4.32.
			min_scale = h_scale > w_scale ? h_scale : w_scale;
			max_scale = image_width * 1f / mBitmap.getWidth() * 2f;

			onSetCropEvent();

		}
	}

	/** 加载图片时图片位置矫正 **/
	private void onSetCropEvent() {

		/** 图片缩放比例矫正 **/
		float scale = getValues(Matrix.MSCALE_X); // 当前图片Matrix缩放比例
		// The Matrix is still identity, so scale is 1. The 500x800 example scales by 2.16 to
		// 1080x1728, and the offset pass leaves it at 0,0 because it already covers the box from y
		// 420 to 1500.
		if (scale > max_scale) {
			float m_scale = max_scale / scale;
			matrix.postScale(m_scale, m_scale);
		} else if (min_scale > scale) { // 图片缩放小于剪裁宽高比例
			float m_scale = min_scale / scale;
			matrix.postScale(m_scale, m_scale);
		}

		/** 图片偏移矫正 **/
		scale = getValues(Matrix.MSCALE_X);
		float scroll_x = 0;
		float scroll_y = 0;
		float trans_x = getValues(Matrix.MTRANS_X); // 当前图片Matrix偏移坐标
		float trans_y = getValues(Matrix.MTRANS_Y);
		float width = scale * bit_width;
		float height = scale * bit_height;
		if (width >= image_width) {
			if (trans_x > 0) {
				scroll_x = 0 - trans_x;
			} else if (trans_x < image_width - width) {
				scroll_x = image_width - width - trans_x;
			}
		} else {
			scroll_x = (image_width - width) / 2f - trans_x;
		}
		if (trans_y > start_height) {
			scroll_y = start_height - trans_y;
		} else if (trans_y + height < start_height + image_height) {
			scroll_y = start_height + image_height - (trans_y + height);
		}
		matrix.postTranslate(scroll_x, scroll_y);
		invalidate();
	}

	public Bitmap onGetCropBitmap() {
		if (mBitmap == null) {
			return null;
		}
		// Redraws with the on-screen matrix into a screen-sized bitmap, so the rectangle cut out
		// below matches what the box showed.
		Bitmap bitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.RGB_565);
		Canvas mCanvas = new Canvas(bitmap);
		mCanvas.drawBitmap(mBitmap, matrix, new Paint());
		Bitmap mCropBitmap = Bitmap.createBitmap(bitmap, 0, start_height, image_width, image_height);
		bitmap.recycle();
		return mCropBitmap;
	}

	public void onDestroy() {
		// Nulling the field makes onDraw, onTouchEvent and onGetCropBitmap treat the view as empty
		// afterwards.
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

}
