/*
 * Supplies PicDirListActivity's list from the shared PicDataLogic: one leading "all photos" row,
 * then one row per folder. Each row shows a thumbnail, a title and a count in parentheses.
 * Thumbnails use the first path of the overall list or of the folder, loaded asynchronously by
 * Universal Image Loader with memory and disc caching. Row views are recycled through ViewHolder
 * tags, so getView only inflates when convertView is null.
 */
package com.brarotec.pic.select;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PicDirListAdapter extends BaseAdapter {

	private PicDirListActivity activity;
	private PicDataLogic mLogic;
	private DisplayImageOptions options;

	public PicDirListAdapter(PicDirListActivity act) {
		activity = act;
		mLogic = PicDataLogic.getIntence();
		onInitOptions();
	}

	private void onInitOptions() {
		// The same placeholder drawable covers the empty, failed and loading states; RGB_565
		// stores two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.pic_down_default)
				.showImageOnFail(R.drawable.pic_down_default)
				.showImageOnLoading(R.drawable.pic_down_default)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// Adds one for the all-photos row, so 3 folders give 4 rows.
		return mLogic.getImageData().getImageDirListSize() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.list_item_picdir,
					null);
			holder.item_img = (ImageView) convertView
					.findViewById(R.id.item_img);
			holder.item_title = (TextView) convertView
					.findViewById(R.id.item_title);
			holder.item_size = (TextView) convertView
					.findViewById(R.id.item_size);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TextPaint textPaint = holder.item_title.getPaint();
		Rect bounds = new Rect();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.item_title
				.getLayoutParams();

		if (position == 0) {
			displayImage(holder.item_img, mLogic.getImageData()
					.getImageListPicUrl(0));
			holder.item_title.setText(R.string.all_photos_text);
			String sizeStr = "("
					+ mLogic.getImageData().getImageList().size() + ")";
			holder.item_size.setText(sizeStr);
			
			// The title's right margin becomes the measured width of the count text plus 10
			// pixels; for example, "(128)" measuring 42 wide gives a margin of 52.
			textPaint.getTextBounds(sizeStr, 0, sizeStr.length(), bounds);
			params.rightMargin = bounds.right - bounds.left + 10;

		} else {
			String title = mLogic.getImageData()
					.getImageDirName(position - 1);

			displayImage(holder.item_img, mLogic.getImageData()
					.getImageDirFirstPicUrl(title));
			holder.item_title.setText(title);
			String sizeStr = "("
					+ mLogic.getImageData().getImageDirSize(title) + ")";
			holder.item_size.setText(sizeStr);
			
			textPaint.getTextBounds(sizeStr, 0, sizeStr.length(), bounds);
			params.rightMargin = bounds.right - bounds.left + 10;


		}
		// The params object was changed in place; setting it back makes the view lay out again
		// with the new margin.
		holder.item_title.setLayoutParams(params);
		return convertView;
	}

	private void displayImage(ImageView item_pic_image, String url) {
		ImageLoader.getInstance().displayImage("file://" + url,
				item_pic_image, options);
	}

	class ViewHolder {
		ImageView item_img;
		TextView item_title;
		TextView item_size;
	}

}
