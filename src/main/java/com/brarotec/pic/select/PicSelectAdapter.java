/*
 * Feeds the picker grid: it keeps its own copy of the path list for the current album, draws each
 * path as a square thumbnail through Universal Image Loader, and shows a ticked or unticked mark
 * according to PicDataLogic. A tap on the mark passes the path to the logic's onItemClick; a true
 * result redraws the grid and makes the activity update its buttons, and a false one shows the
 * limit-reached toast.
 */
package com.brarotec.pic.select;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.brarotec.log.LcptToast;
import org.brarotec.logic.PictureLogic;

public class PicSelectAdapter extends BaseAdapter {

	private LcptToast mToast;

	private PicDataLogic mLogic;

	private PicSelectActivity picSelect;

	private ArrayList<String> showImageList;

	private DisplayImageOptions options;

	/** 每张图片所要占用的像素 */
	private final int width;

	private RelativeLayout.LayoutParams params;

	public PicSelectAdapter(PicSelectActivity mActivity, PicDataLogic mLogic) {
		this.picSelect = mActivity;
		this.mLogic = mLogic;
		this.showImageList = new ArrayList<String>();
		this.mToast = LcptToast.getToast(mActivity);
		int space = PictureLogic.getInstance().dip2px(mActivity, 4);
		// Cell side is the screen width minus a 4dp gap, split three ways; for example 1080px wide
		// with a 12px gap gives (1080 - 12) / 3 = 356px.
		width = (mActivity.getResources().getDisplayMetrics().widthPixels - space) / 3;
		// One LayoutParams object is shared by every thumbnail view.
		params = new RelativeLayout.LayoutParams(width, width);
		onInitOptions();
	}

	private void onInitOptions() {
		// Memory and disk caching with RGB_565 bitmaps; the same default drawable shows while
		// loading, on failure and for an empty path.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageForEmptyUri(R.drawable.pic_down_default)
				.showImageOnFail(R.drawable.pic_down_default).showImageOnLoading(R.drawable.pic_down_default).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 调用此方法，需要进行notifyDataSetChanged()
	 * 
	 * @param showImageList
	 */
	public void setImageList(ArrayList<String> showImageList) {
		// Copies the given paths into the adapter's own list, so the grid only changes when this
		// is called again.
		this.showImageList.clear();
		this.showImageList.addAll(showImageList);
	}

	/**
	 * Returns the adapter's live list, not a copy; the activity sends it to the preview screen.
	 */
	public ArrayList<String> getShowImageList() {
		return showImageList;
	}

	@Override
	public int getCount() {
		return showImageList.size();
	}

	@Override
	public String getItem(int position) {
		return showImageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are recycled through the ViewHolder tag; only newly inflated views get the fixed
		// square size.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(picSelect, R.layout.grid_select_pic_item, null);
			holder.pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			holder.selected_image = (ImageView) convertView.findViewById(R.id.item_selected_image);

			holder.pic_image.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String picUrl = getItem(position);
		displayImage(holder.pic_image, picUrl);

		if (mLogic.containsPicSelected(picUrl)) {
			holder.selected_image.setImageResource(R.drawable.pic_select_yes);
		} else {
			holder.selected_image.setImageResource(R.drawable.pic_select_no);
		}

		// A fresh listener on each bind ties the mark to this row's path, so a recycled view never
		// keeps an old path.
		MyListener listener = new MyListener(picUrl);
		holder.selected_image.setOnClickListener(listener);
		return convertView;
	}

	private void displayImage(ImageView item_pic_image, String url) {
		ImageLoader.getInstance().displayImage("file://" + url, item_pic_image, options);
	}

	class ViewHolder {
		ImageView pic_image;
		ImageView selected_image;
	}

	/** 当前添加的图片的对应 */
	class MyListener implements View.OnClickListener {

		private String picUrl;

		public MyListener(String picUrl) {
			this.picUrl = picUrl;
		}

		@Override
		public void onClick(View v) {
			boolean flag = mLogic.onItemClick(picUrl);
			if (flag) {
				notifyDataSetChanged();
				picSelect.isCanOpreat();
			} else {
				mToast.showToast("图片选择已达上限");
			}
		}
	}
}
