/*
 * Gives PicPreViewActivity's pager one page per local file path, each holding an ImageViewTouch
 * and a progress bar. instantiateItem inflates a page, tags both views from the file URI and
 * starts an asynchronous load. The single PreViewListener then finds the bar by its tag to show or
 * hide it, and hands the decoded bitmap to the ImageViewTouch with its zoom reset.
 * getCurrentImageView relies on the same URI tag to find the picture on the current page.
 */
package com.brarotec.pic.select;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.brarotec.R;
import com.brarotec.pic.ImageViewTouch;
import com.brarotec.pic.PagerAdapter;
import com.brarotec.pic.ViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * One zoomable page per local picture path. Pages are tagged with their image URI, so the page on
 * show can be found again in the pager.
 */
public class PicPreViewAdapter extends PagerAdapter {

	private PicPreViewActivity mActivity;
	private ViewPager gallery_pager;
	private ArrayList<String> mPicUrls;
	private DisplayImageOptions options;
	private PreViewListener listener;

	public PicPreViewAdapter(PicPreViewActivity mActivity, ViewPager gallery_pager, ArrayList<String> mPicUrls) {
		this.mActivity = mActivity;
		this.gallery_pager = gallery_pager;
		this.mPicUrls = mPicUrls;
		// resetViewBeforeLoading clears a reused view first, EXACTLY scales the decoded bitmap
		// down to the target size, and RGB_565 takes two bytes per pixel; no memory or disk
		// caching is requested.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		listener = new PreViewListener();
	}

	private String getUri(int position) {
		return "file://" + mPicUrls.get(position);
	}

	@Override
	public int getCount() {
		return mPicUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the page view itself as the page object, so identity is the
		// whole test.
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = LayoutInflater.from(mActivity).inflate(R.layout.gallery_item_picpreview, null);
		ImageViewTouch gallery_image = (ImageViewTouch) convertView.findViewById(R.id.gallery_image);
		ProgressBar progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
		container.addView(convertView);
		String uri = getUri(position);
		// The prefix keeps the bar's tag different from the picture's, so a lookup by the bare URI
		// finds the picture and not the bar.
		progressbar.setTag("RoundProgressBar:" + uri);
		gallery_image.setTag(uri);
		ImageLoader.getInstance().displayImage(uri, gallery_image, options, listener);
		return convertView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the page view that instantiateItem returned.
		container.removeView((View) object);
	}

	/** The picture of the page on show, or null while that page is not in the pager. */
	public ImageViewTouch getCurrentImageView() {
		// Searches the pager's children by the current item's URI, which matches that page's
		// picture and not its progress bar.
		return (ImageViewTouch) gallery_pager.findViewWithTag(getUri(gallery_pager.getCurrentItem()));
	}

	private class PreViewListener extends SimpleImageLoadingListener {

		private void onShowProgress(String imageUri, int visibility) {
			// The bar is found by tag because one listener serves every page. If the page has
			// already been removed when loading ends, nothing is changed.
			View progressbar = gallery_pager.findViewWithTag("RoundProgressBar:" + imageUri);
			if (progressbar != null) {
				progressbar.setVisibility(visibility);
			}
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			onShowProgress(imageUri, View.VISIBLE);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			onShowProgress(imageUri, View.GONE);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			onShowProgress(imageUri, View.GONE);
			// Resetting both matrices fits the new bitmap to the view and drops any earlier zoom
			// or pan.
			if (view instanceof ImageViewTouch) {
				((ImageViewTouch) view).setImageBitmapResetBase(loadedImage, true);
			}
		}
	}
}
