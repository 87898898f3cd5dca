/*
 * A strip of eight evenly spaced square thumbnails taken from one media file, with a selection
 * overlay that follows the finger and mirrors the chosen frame into an outside ImageView. init
 * computes the horizontal bounds of each slot and adds the eight thumbnails plus the overlay.
 * setImageView loads the frames and stores the target image, and it must run before any touch
 * arrives, because onTouch uses both. getIndex reports the chosen slot, and onDestroy recycles the
 * frames.
 */
package com.brarotec.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brarotec.R;

import org.brarotec.logic.PictureLogic;

public class MediaPicView extends FrameLayout {

	private static final int Meta_Max_Size = 8;
	private int widthPixels, heightPixels;

	private Bitmap[] mBigBitmaps;
	private ImageView[] mImageViews;

	private ImageView child_image;
	private ImageView image;
	private View child;
	private BitmapSize[] mSizes;
	private int index;
	private PictureLogic mPictureLogic;

	public MediaPicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MediaPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MediaPicView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mPictureLogic=PictureLogic.getInstance();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		widthPixels = dm.widthPixels;
		// Despite its name, this is the side of each square thumbnail: 60dp converted to pixels.
		heightPixels = mPictureLogic.dip2px(context, 60f);

		mSizes = new BitmapSize[Meta_Max_Size];
		mImageViews = new ImageView[Meta_Max_Size];
		// Spacing chosen so the last thumbnail ends at the right edge; for width 1080 and side
		// 180, index_x = 900 / 7 = 128, and slot 7 spans 896..1076.
		int index_x = (widthPixels - heightPixels) / (Meta_Max_Size - 1);
		for (int i = 0; i < Meta_Max_Size; i++) {
			mSizes[i] = new BitmapSize();
			mSizes[i].left = index_x * i;
			if (i == Meta_Max_Size - 1) {
				mSizes[i].right = mSizes[i].left + heightPixels;
			} else {
				// Each slot except the last reaches to the next slot's left edge, so touch bounds
				// tile without gaps.
				mSizes[i].right = (i + 1) * index_x;
			}

			View child = View.inflate(context, R.layout.include_image, null);

			mImageViews[i] = (ImageView) child.findViewById(R.id.pic_image);

			LayoutParams params = new LayoutParams(heightPixels, heightPixels);

			params.leftMargin = (int) mSizes[i].left;

			addView(child, params);
		}
		// Added after the eight thumbnails so the selection overlay draws on top of them.
		child = View.inflate(context, R.layout.include_image_select, null);
		child_image = (ImageView) child.findViewById(R.id.pic_image);
		LayoutParams params = new LayoutParams(heightPixels, heightPixels);
		params.leftMargin = (int) mSizes[0].left;
		addView(child, params);
	}

	public void setImageView(ImageView image, String dataPath, int index) {
		this.image = image;

		// Frames are sampled at equal intervals of one eighth of the media duration.
		long second = mPictureLogic.getMediaDuration(dataPath) / Meta_Max_Size; // 每帧间隔
		mBigBitmaps = mPictureLogic.getMediaBitmaps(dataPath, Meta_Max_Size, second, 0.5f);

		for (int i = 0; i < Meta_Max_Size; i++) {
			mImageViews[i].setImageBitmap(mBigBitmaps[i]);
		}
		this.index = index;
		// An out-of-range index falls back to slot 0 for the displayed frame and overlay position.
		if (index >= Meta_Max_Size) {
			index = 0;
		}
		image.setImageBitmap(mBigBitmaps[index]);
		child_image.setImageBitmap(mBigBitmaps[index]);
		LayoutParams params = (LayoutParams) child.getLayoutParams();
		params.leftMargin = (int) mSizes[index].left;
		child.setLayoutParams(params);
	}

	public int getIndex() {
		return index;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Stops parent containers from intercepting, so horizontal drags stay with the strip.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_DOWN:
			float touch_x = event.getX();
			onTouch(touch_x);
			break;
		}
		return true;
	}

	private void onTouch(float touch_x) {
		for (int i = 0; i < mSizes.length; i++) {
			BitmapSize mSize = mSizes[i];
			// Bounds are strict, so a touch exactly on a slot edge or outside every slot keeps the
			// current selection.
			if (mSize.left < touch_x && mSize.right > touch_x) {
				index = i;
				image.setImageBitmap(mBigBitmaps[index]);
				child_image.setImageBitmap(mBigBitmaps[index]);
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				params.leftMargin = (int) mSizes[i].left;
				child.setLayoutParams(params);
				return;
			}
		}
	}

	public void onDestroy() {
		for (int i = 0; i < mBigBitmaps.length; i++) {
			if (mBigBitmaps[i] != null) {
				mBigBitmaps[i].recycle();
				mBigBitmaps[i] = null;
			}
		}
	}

	class BitmapSize {
		float left, right;
	}
}
