/*
 * Feeds RecordGiftLogic's record list to the list view as two kinds of rows: date headers (type
 * -1) and gift records. Headers show only the date. Records show the sender's rounded avatar, the
 * gift picture, the sender's name, a count such as "X3" and the send time as HH:mm. Rows are
 * recycled per view type through a ViewHolder stored as the view's tag.
 */
package com.brarotec.gift;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.brarotec.log.LcptLog;
import org.brarotec.logic.DateLogic;

public class RecordGiftAdapter extends BaseAdapter{
	
	/**
	 * time_type and data_type are the view type values and must stay in the range 0 to count_type
	 * minus 1. This is what getViewTypeCount requires.
	 */
	private final int time_type = 0;
	private final int data_type = 1;
	private final int count_type = 2;
	
	private DateLogic mDateLogic;
	private RecordGiftLogic mLogic;
	private RecordGiftActivity mActivity;
	
	/**
	 * options is used for gift pictures; mOptions is used for avatars, with a default head image
	 * for empty or failed URLs and rounded corners of 60.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions mOptions;
	
	public RecordGiftAdapter(RecordGiftActivity mActivity,RecordGiftLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		mDateLogic = DateLogic.getInstance();
		onInitOptions();
	}
	
	private void onInitOptions(){
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.head_default)
				.showImageOnFail(R.drawable.head_default)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(60))
				.build();
	}

	@Override
	public int getCount() {
		// Reads RecordGiftLogic's copy of the rows, which is refreshed only after each reply, so
		// the count always matches what notifyDataSetChanged was called for.
		return mLogic.getRecordList().size();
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
	public int getItemViewType(int position) {
		// Any type other than -1 counts as a record row.
		return mLogic.getRecordList().get(position).getType() == -1 ? time_type : data_type;
	}

	@Override
	public int getViewTypeCount() {
		return count_type;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		int ViewType = getItemViewType(position);
		
		// A recycled convertView always comes from a row of the same view type, so its tag holds a
		// ViewHolder with the fields this layout needs.
		if (convertView == null) {
			
			holder = new ViewHolder();
			
			switch (ViewType) {
			case time_type:

				convertView = View.inflate(mActivity,R.layout.list_record_gift_group, null);
				holder.recor_date_text = (TextView) convertView.findViewById(R.id.recor_date_text);
				break;
			default:

				convertView = View.inflate(mActivity, R.layout.list_record_gift_child, null);
				
				holder.record_head_image = (ImageView) convertView.findViewById(R.id.record_head_image);
				holder.user_name_text = (TextView) convertView.findViewById(R.id.user_name_text);
				holder.gift_image = (ImageView) convertView.findViewById(R.id.gift_image);
				holder.snum_text = (TextView) convertView.findViewById(R.id.snum_text);
				holder.send_time_text = (TextView) convertView.findViewById(R.id.send_time_text);
				break;
			}
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Header rows fill only recor_date_text. Record rows use the other five fields, which are
		// null in a header's holder.
		switch (ViewType) {
		case time_type:
			
			RecordItem item = mLogic.getRecordList().get(position);
			holder.recor_date_text.setText(item.getDate());
			break;
		default:
			
			onShowData(holder,position);
			break;
		}
		
		return convertView;
	}
	
	private void onShowData(ViewHolder holder,int position){
		
		RecordItem item = mLogic.getRecordList().get(position);
		
		ImageLoader.getInstance().displayImage(item.getSuhspic(), holder.record_head_image,mOptions);
		ImageLoader.getInstance().displayImage(item.getGift_pic(), holder.gift_image,options);
		
		LcptLog.showErrorLog("", "getGift_pic:" + item.getGift_pic());
		LcptLog.showErrorLog("", "getSuhspic:" + item.getSuhspic());
		
		holder.user_name_text.setText(item.getSuname());
		holder.snum_text.setText("X"+item.getSnum());
		// stime is multiplied by 1000 before formatting as hours and minutes, matching how
		// GiftPackage groups the same value by day.
		holder.send_time_text.setText(mDateLogic.getDate(item.getStime()*1000, "HH:mm"));
	}
	
	private class ViewHolder{
		TextView recor_date_text;
		ImageView record_head_image;
		TextView user_name_text;
		ImageView gift_image;
		TextView snum_text;
		TextView send_time_text;
	}
	
}
