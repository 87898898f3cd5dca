/*
 * Base activity for a full-screen pager of album pictures that can be pinched, double-tapped to
 * zoom and dragged; subclasses decide what the back button and the more/delete controls do. It
 * reads AlbumData from the "picData" intent extra, builds a ShowBigGalleryAdapter, and keeps a
 * title such as "3/5" in step with the page. Every pager touch goes through
 * ShowBigGalleryListener.onTouch. That method feeds the gesture and scale detectors, and passes
 * the event to the pager only when the shown image does not overflow both sides. The mOnScale flag
 * is set when a pinch starts and cleared 300 ms after it ends; while it is set, taps, drags and
 * paging are kept out of the pinch.
 */
package com.brarotec.pic;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;

import org.brarotec.data.AlbumData;

public abstract class ShowBigGalleryActivity extends MySwipeBackActivity {

	/**
	 * Both detectors are created in setupOnTouchListeners during init; the scale detector stays
	 * null below ECLAIR_MR1.
	 */
	private GestureDetector mGestureDetector;
	private TextView detele_text;
	private TextView title_text;
	private ImageView more_image;
	private ViewPager gallery_pager;
	/**
	 * True between onStop and onStart; double taps and drags are ignored during that time.
	 */
	private boolean mPaused;
	private boolean mOnScale = false;
	private boolean mOnPagerScoll = false;
	private boolean mControlsShow = false;

	private ShowBigGalleryListener listener;
	private ShowBigGalleryAdapter mAdapter;
	private AlbumData mAlbumData;
	private ScaleGestureDetector mScaleGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		// Swipe-back is off for this screen, so horizontal drags are left to the pager and to
		// image panning.
		setSwipeBackEnable(false);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		mAlbumData = getIntent().getParcelableExtra("picData");
		listener = new ShowBigGalleryListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		title_text = (TextView) findViewById(R.id.title_text);
		detele_text = (TextView) findViewById(R.id.detele_text);
		more_image = (ImageView) findViewById(R.id.more_image);
		gallery_pager = (ViewPager) findViewById(R.id.gallery_pager);
		mAdapter = new ShowBigGalleryAdapter(this, gallery_pager, mAlbumData);
		gallery_pager.setAdapter(mAdapter);
		// Opens on the picture the caller chose; the title shows it one-based, so index 2 of 5
		// gives "3/5".
		gallery_pager.setCurrentItem(mAlbumData.getIndex());
		title_text.setText(new StringBuilder().append(
				mAlbumData.getIndex() + 1).append("/")
				.append(mAlbumData.getAlbumListSize()));
		gallery_pager.setOnPageChangeListener(listener);
		// Must run after listener is created, because that same object serves as the touch
		// listener and as the gesture callback.
		setupOnTouchListeners(gallery_pager);
		more_image.setOnClickListener(listener);
		detele_text.setOnClickListener(listener);
	}

	@Override
	public void onStart() {
		super.onStart();
		mPaused = false;
	}

	public void onStop() {
		super.onStop();
		mPaused = true;
	}

	public void onShowVisibility(int show) {
		more_image.setVisibility(show);
	}

	public void onShowDeteleVisibility(int show) {
		detele_text.setVisibility(show);
	}

	public AlbumData getAlbumData() {
		return mAlbumData;
	}

	public void onNotifyDataSetChanged(int index) {
		title_text.setText(new StringBuilder().append(index + 1).append("/")
				.append(mAlbumData.getAlbumListSize()));
		// Setting the same adapter again makes the pager rebuild all pages from the changed
		// AlbumData before it jumps to index.
		gallery_pager.setAdapter(mAdapter);
		gallery_pager.setCurrentItem(index);
	}

	private class ShowBigGalleryListener extends
			GestureDetector.SimpleOnGestureListener implements
			View.OnClickListener, ViewPager.OnPageChangeListener, View.OnTouchListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.back_image:
				onClickFinish();
				break;
			case R.id.more_image:
			case R.id.detele_text:
				// Both controls pass the current page index to the subclass.
				onClickGallery(gallery_pager.getCurrentItem());
				break;
			}
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (mPaused)
				return false;
			ImageViewTouch current = mAdapter.getCurrentImageView();
			if (current != null) {
				// When mBaseZoom is below 1, the tap toggles between scale 1 and 3 around the tap
				// point, switching at 2. Otherwise the switch point is midway between mMinZoom and
				// mMaxZoom; for example, 1 and 4 give 2.5. Above that point the image returns to
				// mMinZoom, and at or below it the image zooms to mMaxZoom at the tap.
				if (current.mBaseZoom < 1f) {
					if (current.getScale() > 2f) {
						current.zoomTo(1f);
					} else {
						current.zoomToPoint(3f, e.getX(), e.getY());
					}
				} else {
					float scale = (current.mMinZoom + current.mMaxZoom) / 2;
					if (current.getScale() > scale) {
						current.zoomTo(current.mMinZoom);
					} else {
						current.zoomToPoint(current.mMaxZoom, e.getX(),
								e.getY());
					}
				}
			}
			// The double tap is consumed even when no image view is found.
			return true;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position, int prePostiion) {
			title_text.setText(new StringBuilder().append(position + 1)
					.append("/").append(
							mAlbumData.getAlbumListSize()));
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Taps and drags are not interpreted while a pinch is in progress.
			if (!mOnScale && !mOnPagerScoll) {
					mGestureDetector.onTouchEvent(event);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1 && !mOnPagerScoll) {
				mScaleGestureDetector.onTouchEvent(event);
			}
			ImageViewTouch current = mAdapter.getCurrentImageView();
			if (current != null) {
				if (!mOnScale) {
					Matrix m = current.getImageViewMatrix();
					// With no bitmap yet there is nothing to pan, so the pager gets the touch.
					if (current.mBitmapDisplayed == null
							|| current.mBitmapDisplayed.getBitmap() == null) {
						gallery_pager.onTouchEvent(event);
					} else {
						RectF r = new RectF(0, 0, current.mBitmapDisplayed
								.getBitmap().getWidth(), current.mBitmapDisplayed
								.getBitmap().getHeight());
						// Maps the bitmap's bounds into view coordinates to find how far the
						// zoomed image reaches.
						m.mapRect(r);
						// Only when the image sticks out past both edges by more than 0.1 pixel is
						// the drag kept from the pager, so that onScroll pans it instead.
						if (r.right > current.getWidth() + .1
								&& r.left < -.1) {
							// image overflows on both sides, so the pager does not page
						} else {
							try {
								gallery_pager.onTouchEvent(event);
							} catch (Exception e) {
								
							}
						}
					}
				}
			}
			// The touch is always consumed, so the pager only sees the events forwarded above.
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// During a pinch the drag is swallowed so that it does not also pan the image.
			if (mOnScale)
				return true;
			if (mPaused)
				return false;
			ImageViewTouch current = mAdapter.getCurrentImageView();
			if (current != null) {
				// Dragging pans the zoomed image; paging happens only through the pager forwarding
				// in onTouch.
				current.panBy(-distanceX, -distanceY);
				current.center(true, true);
				current.center(true, true);
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public boolean onUp(MotionEvent e) {
			return super.onUp(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			mControlsShow = !mControlsShow;
			return true;
		}

	}

	public abstract void onClickFinish();

	public abstract void onClickGallery(int index);

	private void setupOnTouchListeners(View rootView) {
		// The scale detector exists only from ECLAIR_MR1 on, matching the version check in
		// onTouch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			mScaleGestureDetector = new ScaleGestureDetector(this,
					new MyOnScaleGestureListener());
		}
		mGestureDetector = new GestureDetector(this, listener);
		rootView.setOnTouchListener(listener);
	}

	private class MyOnScaleGestureListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		/**
		 * Last computed scale and pinch center, kept from onScale for use in onScaleEnd.
		 */
		float currentScale;
		float currentMiddleX;
		float currentMiddleY;

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			ImageViewTouch current = mAdapter.getCurrentImageView();
			if (current != null) {
				// Scales past the limits are animated back. Beyond mMaxZoom the animation runs
				// from the relative factor currentScale / mMaxZoom to 1; for example, 6 with a
				// maximum of 4 starts at 1.5. Below mMinZoom it runs from currentScale to
				// mMinZoom. In both cases the stored value is then set to the limit.
				if (currentScale > current.mMaxZoom) {
					current.zoomToNoCenterWithAni(currentScale
							/ current.mMaxZoom, 1f, currentMiddleX,
							currentMiddleY);
					currentScale = current.mMaxZoom;
					current.zoomToNoCenterValue(currentScale, currentMiddleX,
							currentMiddleY);
				} else if (currentScale < current.mMinZoom) {
					current.zoomToNoCenterWithAni(currentScale,
							current.mMinZoom, currentMiddleX, currentMiddleY);
					currentScale = current.mMinZoom;
					current.zoomToNoCenterValue(currentScale, currentMiddleX,
							currentMiddleY);
				} else {
					current.zoomToNoCenter(currentScale, currentMiddleX,
							currentMiddleY);
				}
				current.center(true, true);
				// mOnScale stays true for another 300 ms, so the finger lifts that end the pinch
				// are not taken as taps, drags or page swipes.
				current.postDelayed(new Runnable() {

					@Override
					public void run() {
						mOnScale = false;
					}
				}, 300);

			}
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mOnScale = true;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector, float focusX,
				float focusY) {
			ImageViewTouch current = mAdapter.getCurrentImageView();
			if (current != null) {
				// The new scale is the current scale times this step's factor, for example 2 × 1.1
				// = 2.2.
				currentScale = current.getScale() * detector.getScaleFactor();
				currentMiddleX = focusX;
				currentMiddleY = focusY;
				// The live zoom follows the fingers; the limits are only enforced in onScaleEnd.
				if (detector.isInProgress()) {
					current.zoomToNoCenter(currentScale, focusX, focusY);
				}
			}
			return true;
		}
	}
}
