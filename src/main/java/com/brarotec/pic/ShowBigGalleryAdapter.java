/*
 * Pager adapter that makes one zoomable page per picture in an AlbumData, loading each big picture
 * with the image loader. Pages are found again by tags rather than by kept references. Each image
 * view is tagged with its picture path, and its progress bar with "RoundProgressBar:" plus the
 * same path. getCurrentImageView rebuilds that path for the current page to find its
 * ImageViewTouch. GalleryListener uses the loader's URI to find the progress bar, showing it while
 * loading and hiding it once loading ends.
 */
package com.brarotec.pic;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.brarotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.brarotec.data.AlbumData;
import org.brarotec.data.AlbumItem;
import org.brarotec.log.LcptLog;
import org.brarotec.logic.FileLogic;

public class ShowBigGalleryAdapter extends PagerAdapter {

	private ShowBigGalleryActivity mActivity;
	private AlbumData mAlbumData;
	private ViewPager gallery_pager;
	private DisplayImageOptions options;
	private GalleryListener listener;

	public ShowBigGalleryAdapter(ShowBigGalleryActivity mActivity,
			ViewPager gallery_pager, AlbumData mAlbumData) {
		this.mActivity = mActivity;
		this.gallery_pager = gallery_pager;
		this.mAlbumData = mAlbumData;
		onInitImageOptions();
	}

	private void onInitImageOptions() {
		// The view is cleared before each load, and pictures are cached on disk and decoded as
		// RGB_565, at two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		listener = new GalleryListener();
	}

	@Override
	public int getCount() {
		LcptLog.showErrorLog("","getAlbumListSize:"+mAlbumData.getAlbumListSize());
		// One page for each id in the album list.
		return mAlbumData.getAlbumListSize();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == (View) obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewHolder mViewHolder = new ViewHolder();
		View convertView = LayoutInflater.from(mActivity).inflate(
				R.layout.gallery_item, null);
		mViewHolder.gallery_image = (ImageViewTouch) convertView
				.findViewById(R.id.gallery_image);
		mViewHolder.progressbar = (ProgressBar) convertView
				.findViewById(R.id.progressbar);
		((ViewPager) container).addView(convertView);
		int pic_id = mAlbumData.getAlbumListItem(position);
		AlbumItem item = mAlbumData.getAlbumMap(pic_id);
		if (item != null) {
			String bigPicPath = item.getBig_pic();
			if (bigPicPath.startsWith(FileLogic.ROOT_FILE)) {
				bigPicPath = "file://" + bigPicPath;
			}
			// These tags must match what getCurrentImageView and GalleryListener search for.
			mViewHolder.progressbar.setTag("RoundProgressBar:" + bigPicPath);
			mViewHolder.gallery_image.setTag(bigPicPath);
			ImageLoader.getInstance().displayImage(bigPicPath,
					mViewHolder.gallery_image, options, listener);
		} else {
			// The page stays empty when the id has no AlbumItem.
			mViewHolder.gallery_image.setOnLongClickListener(null);
		}
		return convertView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
	}

	@Override
	public void finishUpdate(ViewGroup container) {
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved or restored.
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	public ImageViewTouch getCurrentImageView() {
		ImageViewTouch vitv = null;
		// Repeats the path derivation of instantiateItem for the current page; the result is null
		// when the item is missing or its view is not attached to the pager.
		int pic_id = mAlbumData.getAlbumListItem(gallery_pager
				.getCurrentItem());
		AlbumItem item = mAlbumData.getAlbumMap(pic_id);
		if (item != null) {
			String bigPicPath = item.getBig_pic();
			if (bigPicPath.startsWith(FileLogic.ROOT_FILE)) {
				bigPicPath = "file://" + bigPicPath;
			}
			vitv= (ImageViewTouch) gallery_pager
					.findViewWithTag(bigPicPath);

		}
		return vitv;
	}

	class ViewHolder {
		ImageViewTouch gallery_image;
		ProgressBar progressbar;
	}

	private class GalleryListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			ProgressBar progressbar = (ProgressBar) gallery_pager
					.findViewWithTag("RoundProgressBar:" + imageUri);
			if (progressbar != null) {
				progressbar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			ProgressBar progressbar = (ProgressBar) gallery_pager
					.findViewWithTag("RoundProgressBar:" + imageUri);
			if (progressbar != null) {
				progressbar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			ProgressBar progressbar = (ProgressBar) gallery_pager
					.findViewWithTag("RoundProgressBar:" + imageUri);
			if (progressbar != null) {
				progressbar.setVisibility(View.GONE);
			}

			// Hands the finished bitmap to the zoom view, which the double-tap and pinch code in
			// ShowBigGalleryActivity then scales.
			if (view instanceof ImageViewTouch) {
				((ImageViewTouch) view).setImageBitmapResetBase(loadedImage,true);
			}
		}
	}
}
