package com.brarotec.zone.create;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brarotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.brarotec.data.AlbumData;
import org.brarotec.data.AlbumItem;

/**
 * Pictures of the draft post, followed by an add cell while fewer than 9 are chosen.
 */
public class PicAdapter extends BaseAdapter {

	private static final int max_pic = 9;

	private ZoneCreateActivity mActivity;
	private ZoneCreateLogic mLogic;
	private DisplayImageOptions options;

	public PicAdapter(ZoneCreateActivity mActivity, ZoneCreateLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnFail(R.drawable.pic_down_default).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private AlbumData getAlbumData() {
		return mLogic.getZoneItem().getAlbumData();
	}

	@Override
	public int getCount() {
		int size = getAlbumData().getAlbumListSize();
		return size < max_pic ? size + 1 : size;
	}

	/** The picture at position, or null for the add cell. */
	@Override
	public Object getItem(int position) {
		if (position < getAlbumData().getAlbumListSize()) {
			return getAlbumData().getAlbumMap(getAlbumData().getAlbumListItem(position));
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.grid_pic_item, null);
		}
		ImageView item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
		AlbumItem item = (AlbumItem) getItem(position);
		if (item == null) {
			ImageLoader.getInstance().cancelDisplayTask(item_pic_image);
			item_pic_image.setImageResource(R.drawable.add_pic);
		} else {
			String path = item.getSmall_pic();
			// Pictures chosen here are files on this device; uploaded ones are URLs already.
			if (path.startsWith("/")) {
				path = "file://" + path;
			}
			ImageLoader.getInstance().displayImage(path, item_pic_image, options);
		}
		return convertView;
	}
}
