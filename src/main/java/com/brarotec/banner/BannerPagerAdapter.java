/*
 * Feeds banner images to a ListViewPager as an endless carousel and keeps a row of dot indicators
 * in sync. With more than one banner, getCount reports Integer.MAX_VALUE, and each page position
 * maps onto the list by modulo, so swiping wraps around. onPageSelected lights the dot at that
 * same modulo index. instantiateItem inflates a page, loads its pic_url image and opens
 * BannerActivity on tap. onStart starts a timer that advances the pager by one page every three
 * seconds until the fragment's activity is gone.
 */
package com.brarotec.banner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarotec.R;
import com.brarotec.anchor.AnchorFragment;
import com.brarotec.view.ListViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

public class BannerPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{

	/**
	 * Counts how many upcoming getItemPosition calls must still answer POSITION_NONE after a data
	 * change.
	 */
	private int mChildCount = 0;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private BannerData mBannerData;
	private ListViewPager mBannerPager;
	private ImageView[] imageViews;
	private Timer mTimer;
	private Handler handler = new Handler();
	private int index;
	private AnchorFragment mFragment;
	
	public BannerPagerAdapter(AnchorFragment mFragment,BannerData mBannerData, LayoutInflater inflater,ImageView[] imageViews,ListViewPager mBannerPager) {

		this.mFragment = mFragment;
		this.mBannerData = mBannerData;
		this.inflater = inflater;
		this.imageViews = imageViews;
		this.mBannerPager = mBannerPager;
		
		onInitOptions();
	}

	private void onInitOptions() {
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	class ItemViewHolder {

		ImageView item_image;
	}

	@Override
	public int getCount() {
		
		// More than one banner pages endlessly
		if(mBannerData.getBannerListSize() > 1)
			return Integer.MAX_VALUE;
		
		return 1;
	}

	@Override
	public void notifyDataSetChanged() {
		// Captured before the superclass call because that call makes the ViewPager query
		// getItemPosition. With one banner, only the first query returns POSITION_NONE; with
		// several, the count is Integer.MAX_VALUE, so effectively every query does.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	/**
	 * Reports pages as changed after notifyDataSetChanged so the ViewPager recreates them.
	 */
	@Override
	public int getItemPosition(Object object) {
		if ( mChildCount > 0) {
			mChildCount --;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		ItemViewHolder mViewHolder = new ItemViewHolder();
		// Inflated without a parent and then added to the container by hand; the view itself is
		// the page key returned below.
		View convertView = inflater.inflate(R.layout.frament_banner_image,null);
		
		mViewHolder.item_image = (ImageView) convertView.findViewById(R.id.image);
		
		((ViewPager) container).addView(convertView);
		
		if(mBannerData.getBannerListSize() > 0){
			// Maps the unbounded position onto the list: with 3 banners, position 7 gives item 7 %
			// 3 = 1. The item is final so the click handler captures it.
			final BannerItem item =  mBannerData.getBannerListItem(position%mBannerData.getBannerListSize());
			displayImage(mViewHolder.item_image,item.getPic_url(),position);
			mViewHolder.item_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mFragment.getActivity(),BannerActivity.class);
					intent.putExtra("BannerItem", item);
					mFragment.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int postion) {
		int size = mBannerData.getBannerListSize();
		for (int i = 0; i < imageViews.length; i++) {
			// The size > 0 guard avoids a modulo by zero on an empty list, in which case every dot
			// is shown unselected.
			if(size > 0 && i == postion%size){
				imageViews[i].setImageResource(R.drawable.banner_dot);
			}else{
				imageViews[i].setImageResource(R.drawable.banner_not_dot);
			}
		}
	}
	
	private void displayImage(ImageView item_image, String path,int position) {

		ImageLoader.getInstance().displayImage(path, item_image, options);
	}
	
	public void onStart(){
		// The null check stops a repeated onStart from scheduling a second timer.
		if(mTimer == null){
			mTimer = new Timer();
			TimerTask mTask = new TimerTask() {
				
				@Override
				public void run() {
					// TimerTask runs on the timer's own thread, so the pager update is posted to
					// the handler, which is bound to the thread that built the adapter.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							// Once the fragment has no activity, the timer is cancelled and
							// cleared, which lets a later onStart create a fresh one.
							if(mFragment.getActivity() == null){
								if(mTimer != null){
									mTimer.cancel();
									mTimer = null;
								}
								return;
							}
							if(mBannerData.getBannerListSize() > 0){
								// Stepping from the current item means the carousel resumes from
								// wherever the user last swiped.
								index = mBannerPager.getCurrentItem() + 1;
								mBannerPager.setCurrentItem((index));
							}
						}
					});
				}
			};
			// The first advance happens 3000 ms after start, and then every 3000 ms.
			mTimer.schedule(mTask, 3000, 3000);
		}
	}
}
