/*
 * Displays one banner's full image scaled to the screen width, with its title and a progress bar.
 * onCreate inflates the layout and calls init, which reads the BannerItem from the launching
 * intent, sets the title, widens the image view and starts an asynchronous load of the item's link
 * URL through the shared ImageLoader. A single inner listener object handles the back button and
 * the loader's start, progress and end callbacks. It updates the progress bar and, once the bitmap
 * arrives, resizes the image view to match the bitmap's aspect ratio.
 */
package com.brarotec.banner;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Shows the full image of a banner item.
 */
public class BannerActivity extends MySwipeBackActivity {

	private BannerItem mBannerItem;
	private DisplayImageOptions options;
	private TextView title_text;
	private ProgressBar progress;
	private ImageView info_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_banner);
		init();
	}
	
	private void init() {
		title_text = (TextView) findViewById(R.id.title_text);
		progress   = (ProgressBar) findViewById(R.id.progress);
		info_image = (ImageView) findViewById(R.id.info_image);
		
		ExchangeListener listener = new ExchangeListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		
		// The "BannerItem" key must match the one BannerPagerAdapter puts into the intent; if the
		// extra is absent, getParcelableExtra returns null and the next line throws.
		mBannerItem = getIntent().getParcelableExtra("BannerItem");
		title_text.setText(mBannerItem.getTitle());
		
		// The cast assumes info_image sits in a LinearLayout. Setting the width before the load
		// makes the area span the screen while the image is still loading.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) info_image.getLayoutParams();
		params.width = getResources().getDisplayMetrics().widthPixels;
		info_image.setLayoutParams(params);
		
		// RGB_565 stores two bytes per pixel, and caching in memory and on disk lets a later visit
		// reuse the downloaded bitmap.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// This loads link_url, not the pic_url the pager shows. The listener is passed twice, once
		// as the loading listener and once as the progress listener.
		ImageLoader.getInstance().displayImage(mBannerItem.getLink_url(), info_image, options, listener, listener);
	}
	
	private class ExchangeListener implements View.OnClickListener,ImageLoadingListener,ImageLoadingProgressListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			default:
				break;
			}
		}

		@Override
		public void onProgressUpdate(String imageUri, View view, int current, int total) {

			// The max is reset on every update to the total the loader reports, so the bar tracks
			// current out of that total.
			progress.setMax(total);
			progress.setProgress(current);
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {

			progress.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			progress.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			progress.setVisibility(View.GONE);
			// Scale the image to screen width, keeping its aspect ratio
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) info_image.getLayoutParams();
			int Width = loadedImage.getWidth();
			int height = loadedImage.getHeight();
			int widthPixels = getResources().getDisplayMetrics().widthPixels;
			params.width = ((widthPixels));
			// Multiplying before dividing keeps integer precision. For example, an 800x400 bitmap
			// on a 1080-pixel-wide screen gives 400 * 1080 / 800 = 540 pixels of height.
			params.height = (height * widthPixels / Width);
			info_image.setLayoutParams(params);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

			progress.setVisibility(View.GONE);
		}
		
	}
}
