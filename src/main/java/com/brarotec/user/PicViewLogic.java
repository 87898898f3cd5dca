/*
 * Fills a LinearLayout with one thumbnail cell per album picture, in the album's list order. The
 * constructor fixes the cell size from a 130 dp image with a height of 0.618 times its width, plus
 * padding. All cells share one image-loading configuration and one click listener. Each cell
 * carries the picture id and its position as tags, so the listener can tell which one was tapped.
 */
package com.brarotec.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.brarotec.data.AlbumData;
import org.brarotec.data.AlbumItem;
import org.brarotec.logic.PictureLogic;

public class PicViewLogic {

	/**
	 * Shared by every cell: images are cached in memory and on disk and decoded as RGB_565, with
	 * the default picture shown for empty or failed URLs.
	 */
	private DisplayImageOptions options;
	
	private LayoutInflater inflater;
	private View.OnClickListener listener;
	
	private PictureLogic mPictureLogic;
	private final int width;
	private final int height;
	
	public PicViewLogic(Context mContext,View.OnClickListener listener) {
		onInitOptions();
		
		inflater=LayoutInflater.from(mContext);
		this.listener=listener;
		
		mPictureLogic=PictureLogic.getInstance();
		
		int pic_width=mPictureLogic.dip2px(mContext, 130);
		// For example, if dip2px turns 130 dp into 390 px, the height is (int)(390 × 0.618) = 241.
		int pic_height=(int) (pic_width*0.618);
		
		// The cell adds 4 dp of width and 12 dp of height around the image; at 3 px per dp that
		// gives 402 × 277.
		width=mPictureLogic.dip2px(mContext, 4)+pic_width;
		height=mPictureLogic.dip2px(mContext, 12)+pic_height;
		
	}
	
	private void onInitOptions() {
		this.options = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.showImageForEmptyUri(R.drawable.info_pic_default)
				.showImageOnFail(R.drawable.info_pic_default).cacheOnDisc(true) // 设置图片是否缓存到sd卡中
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
	}
	
	
	/**初始化控件
	 * @param data_layout
	 * @param mAlbumData
	 */
	public void initView(LinearLayout data_layout,AlbumData mAlbumData){
		// Clearing first lets initView run again after the album changes without duplicating
		// cells.
		data_layout.removeAllViews();
		int size=mAlbumData.getAlbumListSize();
		
		for (int i = 0; i < size; i++) {
			View child=inflater.inflate(R.layout.list_pic_pager_item, null);
			View item_pic_layout=child.findViewById(R.id.item_pic_layout);
			ImageView item_pic_image=(ImageView) child.findViewById(R.id.item_pic_image);
			ImageView item_pic_cover_image=(ImageView) child.findViewById(R.id.item_pic_cover_image);
			
			LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) item_pic_layout.getLayoutParams();
			params.width=width;
			params.height=height;
			item_pic_layout.setLayoutParams(params);
			
			int pic_id=mAlbumData.getAlbumListItem(i);
			AlbumItem item =mAlbumData.getAlbumMap(pic_id);
			ImageLoader.getInstance().displayImage(item.getSmall_pic(), item_pic_image, options);
			// Only a cover picture shows the overlay marker; for any other picture, GONE takes the
			// marker out of the layout.
			if (item.getIs_cover()==1) {
				item_pic_cover_image.setVisibility(View.VISIBLE);
			}else{
				item_pic_cover_image.setVisibility(View.GONE);
			}
			data_layout.addView(child);
			// The plain tag holds the picture id as a string and the pic_index tag holds the
			// position; the click listener reads these.
			item_pic_layout.setTag(pic_id+"");
			item_pic_layout.setTag(R.id.pic_index, i);
			item_pic_layout.setOnClickListener(listener);
		}
	}
	
}
