/*
 * Shows an album's pictures in an endlessly swiping ViewPager inside a given layout, with up to
 * ten dot indicators below it. The constructor copies the album's id list and wires
 * PhotoPagerAdapter in as both adapter and page listener. The adapter maps every pager position to
 * a picture by taking the position modulo the list size. onNotifyDataSetChanged must be called
 * after the AlbumData changes: it copies the ids again, uses the shared mChildCount counter to
 * force the pages to be rebuilt, and redraws the dots.
 */
package com.brarotec.pic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.brarotec.data.AlbumData;
import org.brarotec.data.AlbumItem;

public class PhotoView {
	
	/**
	 * Dot views for the first ten pictures; pictures past the tenth get no indicator.
	 */
	private final int[] dot_ids = {
			R.id.dot_image_1,R.id.dot_image_2,R.id.dot_image_3,R.id.dot_image_4,
			R.id.dot_image_5,R.id.dot_image_6,R.id.dot_image_7,R.id.dot_image_8,
			R.id.dot_image_9,R.id.dot_image_10
	};
	
	private Activity mActivity;
	private View user_pic;
	private OnClickListener listener;
	private PhotoPagerAdapter mAdapter;
	private ViewPager view_pager;
	private ImageView[] dot_image;
	private AlbumData mAlbumData;
	private ArrayList<Integer> mAlbumList;
	private DisplayImageOptions options;
	/**
	 * Number of upcoming getItemPosition calls that must report POSITION_NONE, so that the pager
	 * throws away its current pages.
	 */
	private int mChildCount = 0;
	
	public PhotoView(Activity mActivity,View include_user_pic,AlbumData mAlbumData,OnClickListener listener){
		this.mActivity = mActivity;
		this.user_pic = include_user_pic;
		this.mAlbumData = mAlbumData;
		this.listener = listener;
		init();
	}
	
	private void onInitOptions(){
		// Memory and disk caching avoid reloading when pages are recreated, and RGB_565 uses two
		// bytes per pixel instead of four; the default picture covers loading, failure and empty
		// URIs.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageForEmptyUri(R.drawable.info_pic_default)
		.showImageOnLoading(R.drawable.info_pic_default)
		.showImageOnFail(R.drawable.info_pic_default)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	private void init(){
		mAlbumList = new ArrayList<Integer>();
		// The adapter works from this copy, so its count stays fixed until onNotifyDataSetChanged
		// copies the ids again.
		mAlbumList.addAll(mAlbumData.getAlbumList());
		view_pager = (ViewPager)user_pic.findViewById(R.id.view_pager);
		dot_image = new ImageView[dot_ids.length];
		for(int i = 0;i < dot_ids.length;i++){
			dot_image[i] = (ImageView)user_pic.findViewById(dot_ids[i]);
			// All dots start hidden and only appear once onNotifyDataSetChanged runs.
			dot_image[i].setVisibility(View.GONE);
		}
		onInitOptions();
		mAdapter = new PhotoPagerAdapter();
		view_pager.setAdapter(mAdapter);
		view_pager.setOnPageChangeListener(mAdapter);
		// Starts far from position 0 so the looping pager can also be swiped backwards; with one
		// picture or none the count is 1, and the pager stays on page 0.
		view_pager.setCurrentItem(1000, false);
	}
	
	public void onNotifyDataSetChanged(boolean isSetCurrent){
		// Taken before the list is refreshed, so this is the old count: 1, or Integer.MAX_VALUE
		// when there were several pictures.
		mChildCount = mAdapter.getCount();
		mAlbumList.clear();
		mAlbumList.addAll(mAlbumData.getAlbumList());
		mAdapter.notifyDataSetChanged();
		int size = mAlbumList.size();
		if(isSetCurrent && size > 0){
			int index = view_pager.getCurrentItem();
			int num = index%size;
			// Rounds up to the next multiple of size so the first picture shows. For example, page
			// 1003 with 4 pictures gives num 3, then 1003 + 1 = 1004, and 1004 % 4 = 0. A page
			// already on a multiple moves a full size ahead.
			index = index+(size-num);
			view_pager.setCurrentItem(index,false);
		}
		for(int i = 0;i < dot_image.length;i++){
			if(i < size){
				dot_image[i].setVisibility(View.VISIBLE);
				// The dot matching the current page modulo size is highlighted and the others are
				// drawn plain.
				int index = view_pager.getCurrentItem()%size;
				if(i == index){
					dot_image[i].setImageResource(R.drawable.banner_dot);
				}else{
					dot_image[i].setImageResource(R.drawable.banner_not_dot);
				}
			}else{
				dot_image[i].setVisibility(View.GONE);
			}
		}
	}
	
	class PhotoPagerAdapter extends PagerAdapter implements OnPageChangeListener{
		
		class ItemViewHolder{
			ImageView item_image;
		}
		
		public int getCount() {
			// More than one picture gives an effectively endless count so the pager can loop; one
			// picture or none gives a single page.
			return mAlbumList.size() > 1 ? Integer.MAX_VALUE : 1;
		}
		
		@Override
		public int getItemPosition(Object object) {
			int positio = POSITION_NONE;
			// While the counter is positive, every existing page is reported as gone and is
			// recreated with the new data; once it reaches zero, the default result is used.
			if(mChildCount > 0){
				mChildCount--;
			}else{
				positio = super.getItemPosition(object);
			}
			return positio;
		}

		@Override
		public Object instantiateItem(ViewGroup container,int position) {
			ItemViewHolder mViewHolder = new ItemViewHolder();
			View convertView  = View.inflate(mActivity,R.layout.photo_image_item, null);
			mViewHolder.item_image = (ImageView)convertView.findViewById(R.id.image);
			((ViewPager) container).addView(convertView);
			int index = -1;
			if(mAlbumList.size() > 0){
				// Wraps the huge position back into the list; for example, position 1005 with 4
				// pictures shows index 1.
				index = position % mAlbumList.size();
				int pic_id = mAlbumList.get(index);
				AlbumItem item = mAlbumData.getAlbumMap(pic_id);
				ImageLoader.getInstance().displayImage(item.getBig_pic(),mViewHolder.item_image, options);
			}else{
				// With no pictures, the empty URI makes the loader show the showImageForEmptyUri
				// default.
				ImageLoader.getInstance().displayImage("",mViewHolder.item_image, options);
			}
			if(listener != null){
				// The click listener reads the picture index from this tag; it is -1 when the list
				// is empty.
				mViewHolder.item_image.setTag(R.id.pic_index,index);
				mViewHolder.item_image.setOnClickListener(listener);
			}
			return convertView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			int size = mAlbumList.size();
			for(int i = 0;i < dot_image.length;i++){
				// With size 0, no dot is highlighted.
				if(size > 0 && (i == (position % size))){
					dot_image[i].setImageResource(R.drawable.banner_dot);
				}else{
					dot_image[i].setImageResource(R.drawable.banner_not_dot);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	}
}
