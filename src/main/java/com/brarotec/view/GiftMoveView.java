package com.brarotec.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Full-screen gift animation: the gift picture rises from the bottom edge until it has left at the
 * top, then the listener is told the move stopped so the next gift can start. A picture that
 * cannot be loaded ends the move at once.
 */
public class GiftMoveView extends View {

	private static final int move_time = 3000;

	private Scroller mScroller;
	private Bitmap mBitmap;
	private int mTop;
	private boolean isMoving = false;
	private OnGiftMoveListener listener;

	private final Runnable mTick = new Runnable() {

		@Override
		public void run() {
			onComputeScroll();
		}
	};

	public interface OnGiftMoveListener {
		public void onStopGiftMove();
	}

	public GiftMoveView(Context context) {
		super(context);
		mScroller = new Scroller(context);
	}

	public GiftMoveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public void setOnGiftMoveListener(OnGiftMoveListener listener) {
		this.listener = listener;
	}

	public void onShowGiftMove(String gift_url) {
		ImageLoader.getInstance().loadImage(gift_url, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					onStartMove(loadedImage);
				} else {
					onStopMove();
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				onStopMove();
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				onStopMove();
			}
		});
	}

	private void onStartMove(Bitmap bitmap) {
		mBitmap = bitmap;
		isMoving = true;
		mScroller.startScroll(0, getHeight(), 0, -(getHeight() + bitmap.getHeight()), move_time);
		removeCallbacks(mTick);
		post(mTick);
	}

	/**
	 * One animation step: moves the picture to where the scroller is now and schedules the next
	 * step, or ends the move once the scroller has finished.
	 */
	public void onComputeScroll() {
		if (!isMoving) {
			return;
		}
		if (mScroller.computeScrollOffset()) {
			mTop = mScroller.getCurrY();
			invalidate();
			postDelayed(mTick, 16);
		} else {
			onStopMove();
		}
	}

	private void onStopMove() {
		isMoving = false;
		mBitmap = null;
		invalidate();
		if (listener != null) {
			listener.onStopGiftMove();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, (getWidth() - mBitmap.getWidth()) / 2f, mTop, null);
		}
	}
}
