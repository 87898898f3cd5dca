/*
 * Full-screen pager that previews local images and lets the user mark each one as selected. It
 * supports pinch and double-tap zoom, drag panning, and a single tap that toggles the title and
 * bottom bars. The caller passes the current selection, an optional cap, and optionally a separate
 * list with a start index, all through the Key_ extras. The back key, the back image and the OK
 * button all finish through callBack, which returns the edited selection under Key_SelectedPicUrls
 * with result_Code_back or result_Code_ok. Touches on the pager go first to
 * ShowBigGalleryListener.onTouch, which feeds the gesture and scale detectors and decides whether
 * the pager also gets the event.
 */
package com.brarotec.pic.select;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.brarotec.pic.GestureDetector;
import com.brarotec.pic.ImageViewTouch;
import com.brarotec.pic.ScaleGestureDetector;
import com.brarotec.pic.ViewPager;

import java.util.ArrayList;

import org.brarotec.log.LcptToast;

public class PicPreViewActivity extends MySwipeBackActivity {
	public static final int request_Code = 0xCA01;// 0xCA01 51713
	public static final int result_Code_back = 0xCA02;// 0xCA02 51714
	public static final int result_Code_ok = 0xCA03;// 0xCA03 51715

	public static final String Key_SelectedMax = "Key_SelectedMax";
	public static final String Key_SelectedPicUrls = "Key_SelectedPicUrls";
	public static final String Key_ShowPicUrls = "Key_ShowPicUrls";
	public static final String Key_ShowIndex = "Key_ShowIndex";

	/**
	 * The pages shown; a pager position indexes straight into this list.
	 */
	private ArrayList<String> showPicUrls;
	/**
	 * Working copy of the selection; it is edited here and handed back only by callBack.
	 */
	private ArrayList<String> selectPicUrls;
	/**
	 * -1 means no limit on how many images may be selected.
	 */
	private int maxNum;

	private ViewPager gallery_pager;
	private TextView ok_text;
	private ImageView select_image;
	private RelativeLayout title_layout;
	private FrameLayout bottom_layout;

	private LcptToast mToast;
	private PicPreViewAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picpreview);
		init();
	}

	private void init() {
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		bottom_layout = (FrameLayout) findViewById(R.id.bottom_layout);
		select_image = (ImageView) findViewById(R.id.select_image);
		gallery_pager = (ViewPager) findViewById(R.id.gallery_pager);
		ok_text = (TextView) findViewById(R.id.ok_text);
		// Must be created before setupOnTouchListeners, which passes it to the GestureDetector and
		// sets it as the pager's touch listener.
		listener = new ShowBigGalleryListener();

		findViewById(R.id.back_image).setOnClickListener(listener);
		gallery_pager.setOnPageChangeListener(listener);
		select_image.setOnClickListener(listener);
		ok_text.setOnClickListener(listener);

		mToast = LcptToast.getToast(this);

		maxNum = getIntent().getIntExtra(Key_SelectedMax, -1);
		showPicUrls = new ArrayList<String>();
		selectPicUrls = new ArrayList<String>();

		ArrayList<String> selectedList = getIntent()
				.getStringArrayListExtra(Key_SelectedPicUrls);
		// Key_SelectedPicUrls must be present, because addAll on a null list throws.
		selectPicUrls.addAll(selectedList);
		// With no index (-1), the selected images themselves are paged from the first one;
		// otherwise Key_ShowPicUrls is paged starting at showIndex.
		int showIndex = getIntent().getIntExtra(Key_ShowIndex, -1);
		if (showIndex != -1) {
			ArrayList<String> showList = getIntent().getStringArrayListExtra(
					Key_ShowPicUrls);
			showPicUrls.addAll(showList);
		} else {
			showPicUrls.addAll(selectedList);
		}

		mAdapter = new PicPreViewAdapter(this, gallery_pager, showPicUrls);
		gallery_pager.setAdapter(mAdapter);
		gallery_pager.setCurrentItem(showIndex != -1 ? showIndex : 0);

		setupOnTouchListeners(gallery_pager);

		// Needs at least one URL to show; it picks the same index the pager was just moved to, so
		// the tick matches the first visible page.
		String url = showPicUrls.get(showIndex == -1 ? 0 : showIndex);
		showSelectFlag(url);
		isCanOpreat();
	}

	private void showSelectFlag(String url) {
		if (selectPicUrls.contains(url)) {
			select_image.setImageResource(R.drawable.pic_select_yes);
		} else {
			select_image.setImageResource(R.drawable.pic_select_no);
		}
	}

	/**
	 * With nothing selected, OK is not clickable and shows grey plain text. Otherwise the label is
	 * formatted with the count, for example 2 selected passes 2 into ok_text_front.
	 */
	private void isCanOpreat() {
		if (selectPicUrls.size() == 0) {
			ok_text.setClickable(false);
			ok_text.setText(R.string.ok_text);
			ok_text.setBackgroundResource(R.drawable.pic_preview_btn_press);
			ok_text.setTextColor(0xff989898);
		} else {
			ok_text.setClickable(true);
			ok_text.setText(getString(R.string.ok_text_front,
					selectPicUrls.size()));
			ok_text.setBackgroundResource(R.drawable.botton_bg_selecteor);
			ok_text.setTextColor(0xffffffff);
		}
	}

	/**
	 * A single instance serves clicks, page changes, raw touches and detected gestures.
	 */
	private ShowBigGalleryListener listener;

	private class ShowBigGalleryListener extends
			GestureDetector.SimpleOnGestureListener implements View.OnClickListener,
			ViewPager.OnPageChangeListener, View.OnTouchListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				callBack(result_Code_back);
				break;
			case R.id.ok_text:
				callBack(result_Code_ok);
				break;
			case R.id.select_image:

				// Toggles the current page's URL. With maxNum -1 there is no cap; with maxNum 3
				// and 3 already selected, a toast is shown and the selection stays unchanged.
				// isCanOpreat then refreshes OK in every case.
				int currentPos = gallery_pager.getCurrentItem();
				String currentUrl = showPicUrls.get(currentPos);
				if (selectPicUrls.contains(currentUrl)) {
					selectPicUrls.remove(currentUrl);
					select_image.setImageResource(R.drawable.pic_select_no);
				} else {
					if (maxNum == -1 || maxNum > selectPicUrls.size()) {
						selectPicUrls.add(currentUrl);
						select_image.setImageResource(R.drawable.pic_select_yes);
					} else {
						mToast.showToast(R.string.photos_select_limit);
					}
				}
				isCanOpreat();
				break;
			default:
				break;
			}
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
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position, int prePosition) {
			// Keeps the tick icon in step with the page now in view.
			String url = showPicUrls.get(position);
			showSelectFlag(url);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The gesture detector is skipped while a pinch is active, so a pinch is not also read
			// as a scroll or tap. The scale detector exists only from API 7, so it is used only on
			// that version or later.
			if (!mOnScale && !mOnPagerScoll) {
				mGestureDetector.onTouchEvent(event);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1 && !mOnPagerScoll) {
				mScaleGestureDetector.onTouchEvent(event);
			}
			ImageViewTouch imageview = mAdapter.getCurrentImageView();
			if (imageview != null) {
				// While scaling, the pager gets nothing, so a pinch cannot turn pages.
				if (!mOnScale) {
					Matrix m = imageview.getImageViewMatrix();
					if (imageview.mBitmapDisplayed != null
							&& imageview.mBitmapDisplayed.getBitmap() != null) {
						// Maps the bitmap's bounds through the current image matrix to get where
						// it sits on screen. The 0.1 slack absorbs float rounding: a right edge of
						// 1080.05 on a 1080-wide view does not count as overflow.
						RectF rect = new RectF(0, 0, imageview.mBitmapDisplayed
								.getBitmap().getWidth(), imageview.mBitmapDisplayed
								.getBitmap().getHeight());
						m.mapRect(rect);
						// the zoomed image overflows both edges: keep the touch for panning
						if (rect.right > imageview.getWidth() + 0.1) {
							if (rect.left < -0.1) {
								return true;
							}
						}
						// Exceptions thrown by the pager's own touch handling are swallowed, so
						// the touch stream carries on.
						try {
							gallery_pager.onTouchEvent(event);
						} catch (Exception e) {

						}
					} else {
						gallery_pager.onTouchEvent(event);
					}

				}
			}
			// Always consumes the event, so this listener keeps receiving the rest of the gesture.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// GestureDetector distances are previous minus current position, so negating them
			// moves the image with the finger. Nothing happens while pinching or after onStop.
			if (!mOnScale) {
				if (mPaused) {
					return false;
				}
				ImageViewTouch imageview = mAdapter.getCurrentImageView();
				if (imageview != null) {
					imageview.panBy(-distanceX, -distanceY);
					imageview.center(true, true);
					imageview.center(true, true);
				}
			}
			return true;
		}

		@Override
		public boolean onUp(MotionEvent e) {
			return super.onUp(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			// mControlsShow false means this tap makes both bars visible; the flag flips on every
			// confirmed single tap.
			if (mControlsShow) {
				title_layout.setVisibility(View.GONE);
				bottom_layout.setVisibility(View.GONE);
			} else {
				title_layout.setVisibility(View.VISIBLE);
				bottom_layout.setVisibility(View.VISIBLE);
			}

			mControlsShow = !mControlsShow;
			return true;
		};

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (mPaused) {
				return false;
			}
			ImageViewTouch imageview = mAdapter.getCurrentImageView();
			if (imageview != null) {
				// When mBaseZoom is below 1, the toggle is between scale 1 and a 3x zoom at the
				// tap point. Otherwise it uses the midpoint of mMinZoom and mMaxZoom: with 1 and 4
				// the midpoint is 2.5, so a scale of 3 returns to 1 and a scale of 1 zooms to 4 at
				// the tap point.
				if (imageview.mBaseZoom < 1.f) {
					if (imageview.getScale() > 2f) {
						imageview.zoomTo(1f);
					} else {
						imageview.zoomToPoint(3f, e.getX(), e.getY());
					}
				} else {
					if (imageview.getScale() > (imageview.mMinZoom + imageview.mMaxZoom) / 2f) {
						imageview.zoomTo(imageview.mMinZoom);
					} else {
						imageview.zoomToPoint(imageview.mMaxZoom, e.getX(),
								e.getY());
					}
				}
			}
			return true;
		};

	}

	/**
	 * mOnScale is true from the start of a pinch until 300 ms after it ends; meanwhile onTouch
	 * skips the gesture detector and the pager.
	 */
	private boolean mOnScale = false;
	private boolean mOnPagerScoll = false;
	/**
	 * Set in onStop and cleared in onStart; scroll and double tap are ignored while it is true.
	 */
	private boolean mPaused;
	private boolean mControlsShow = false;

	@Override
	public void onStart() {
		super.onStart();
		mPaused = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		mPaused = true;
	}

	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;

	/**
	 * The scale detector is created only on API 7 (ECLAIR_MR1) or later; onTouch checks the same
	 * version before using it.
	 */
	private void setupOnTouchListeners(View root) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			mScaleGestureDetector = new ScaleGestureDetector(this,
					new MyOnScaleGestureListener());
		}
		mGestureDetector = new GestureDetector(this, listener);
		root.setOnTouchListener(listener);
	}

	private class MyOnScaleGestureListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		float currentScale;
		float currentMiddleX;
		float currentMiddleY;

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// Clamps the final pinch scale into the zoom limits. For example, a scale of 6 with
			// mMaxZoom 4 gives an offset of 1.5, which is animated back to 1 before the value is
			// pinned at 4. A scale below mMinZoom animates up to mMinZoom. A scale within the
			// limits is applied as it stands.
			ImageViewTouch imgView = mAdapter.getCurrentImageView();
			if (imgView != null) {
				if (currentScale > imgView.mMaxZoom) {
					float zoomoffScale = currentScale / imgView.mMaxZoom;
					imgView.zoomToNoCenterWithAni(zoomoffScale, 1,
							currentMiddleX, currentMiddleY);
					currentScale = imgView.mMaxZoom;
					imgView.zoomToNoCenterValue(currentScale, currentMiddleX,
							currentMiddleY);
				} else if (currentScale < imgView.mMinZoom) {
					imgView.zoomToNoCenterWithAni(currentScale,
							imgView.mMinZoom, currentMiddleX, currentMiddleY);
					currentScale = imgView.mMinZoom;
					imgView.zoomToNoCenterValue(currentScale, currentMiddleX,
							currentMiddleY);
				} else {
					imgView.zoomToNoCenter(currentScale, currentMiddleX,
							currentMiddleY);
				}
				imgView.center(true, true);

				// mOnScale is reset only after a delay, so touch events that arrive just after the
				// pinch still bypass the gesture detector and the pager.
				imgView.postDelayed(new Runnable() {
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
		public boolean onScale(ScaleGestureDetector detector,
				float middleXOnScreen, float middleYOnScreen) {
			ImageViewTouch imgView = mAdapter.getCurrentImageView();
			if (imgView != null) {
				// The new scale is the current scale times this step's factor, for example 2.0 ×
				// 1.1 = 2.2. It is kept for onScaleEnd and applied live around the pinch midpoint.
				currentScale = imgView.getScale() * detector.getScaleFactor();
				currentMiddleX = middleXOnScreen;
				currentMiddleY = middleYOnScreen;
				if (detector.isInProgress()) {
					imgView.zoomToNoCenter(currentScale, middleXOnScreen,
							middleYOnScreen);
				}
			}
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and ends the screen like the back image, returning the selection with
		// result_Code_back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			callBack(result_Code_back);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	};

	/**
	 * Both outcomes return the full current selection; only resultCode tells the caller whether OK
	 * or back was used.
	 */
	private void callBack(int resultCode) {
		Intent data = new Intent();
		data.putStringArrayListExtra(Key_SelectedPicUrls, selectPicUrls);
		setResult(resultCode, data);
		finish();
	}

}
