/*
 * Renders completed reservation records as list rows. Each row takes a log id from CompleteLogic's
 * copied list, looks up its ReserveItem in the shared ReserveRecordData, and fills in the name,
 * rounded head image, price, time and status label. Rows are recycled through a ViewHolder kept in
 * the view's tag. The row count always follows the logic's list, so new data shows only after
 * CompleteLogic rebuilds that list and asks for a redraw.
 */
package com.brarotec.reserve.record;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotec.R;
import com.brarotec.reserve.ReserveItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.brarotec.logic.DateLogic;
import org.brarotec.logic.TextLogic;

public class CompleteAdapter extends BaseAdapter { 
	
	private LayoutInflater inflater;									//视图容器
	
	private DisplayImageOptions options;								//配置图片加载及显示选项
	
	private DateLogic mDateLogic;
	
	private CompleteLogic mLogic;
	
	public CompleteAdapter(CompleteFragment mFragment, CompleteLogic mLogic){
		this.mLogic = mLogic;		
		this.inflater = LayoutInflater.from(mFragment.getActivity());
		
		this.mDateLogic = DateLogic.getInstance();
		
		//使用DisplayImageOptions.Builder()创建DisplayImageOptions
		onInitOptions();
	}

	/**
	 * Built once and shared by every row: head images are cached in memory and on disc, decoded as
	 * RGB_565 and drawn with rounded corners, and an empty or failing URI shows the default head
	 * drawable.
	 */
	private void onInitOptions() {
		this.options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)		//设置下载的图片是否缓存在内存中
				.showImageForEmptyUri(R.drawable.head_default)		//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.head_default)			//设置图片加载/解码过程中错误时候显示的图片
				.cacheOnDisc(true)									//设置下载的图片是否缓存在SD卡中 
				.bitmapConfig(Bitmap.Config.RGB_565)				//设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(60))			//设置显示风格这里是圆角矩形
				.build();
	}
	
	@Override
	public int getCount() {
		return mLogic.getLogList().size();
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
		// Recycled rows keep their old text and visibility, so every field below is set on each
		// call, not only when the row is inflated.
		ViewHolder mViewHolder = null;
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_reserve_record_item, null);	//加载布局文件
			
			mViewHolder.item_head_image = (ImageView)convertView.findViewById(R.id.item_head_image);
			
			mViewHolder.line_left_30_image = (ImageView)convertView.findViewById(R.id.line_left_30_image);
			mViewHolder.line_left_0_image = (ImageView)convertView.findViewById(R.id.line_left_0_image);
			
			mViewHolder.item_name_text = (TextView)convertView.findViewById(R.id.item_name_text);
			mViewHolder.item_status_text = (TextView)convertView.findViewById(R.id.item_status_text);
			mViewHolder.item_tprice_text = (TextView)convertView.findViewById(R.id.item_tprice_text);
			mViewHolder.item_date_text = (TextView)convertView.findViewById(R.id.item_date_text);
			
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}	
		
		// Must run on every bind, or a recycled last row would keep its line style after moving up
		// the list.
		onShowRankLine(mViewHolder, position);
		
		int logid = mLogic.getLogList().get(position);
		// getLogMap creates and stores an empty item for an unknown id instead of returning null,
		// so such a row shows blank values.
		ReserveItem item = mLogic.getRecordData().getLogMap(logid);
		
		mViewHolder.item_name_text.setText(item.getTname());
		ImageLoader.getInstance().displayImage(item.getThspic(), mViewHolder.item_head_image, options);
		
		mViewHolder.item_tprice_text.setText("￥" + TextLogic.getIntent().getOneMoney(item.getTprice()));
		
		// The 1000l literal makes the product a long, so the scaled time cannot wrap as an int
		// product would.
		mViewHolder.item_date_text.setText(mDateLogic.getDate(item.getUtime() * 1000l, "yyyy-MM-dd HH:mm"));
		
		// Values 2 and 3 get their own labels; every other value, including unexpected ones, is
		// shown as completed.
		switch(item.getIsaccept()){
		case 2:
			mViewHolder.item_status_text.setText("未成功");
			break;
		case 3:
			mViewHolder.item_status_text.setText("已取消");
			break;
		default:
			mViewHolder.item_status_text.setText("已完成");
			break;
		}
		
		return convertView;
	}

	/**
	 * Only the last row (e.g. position 4 when there are 5 records) shows the line without left
	 * inset; every other row shows the inset one.
	 */
	private void onShowRankLine(ViewHolder mViewHolder, int postion) {
		if(postion == getCount() - 1){
			mViewHolder.line_left_0_image.setVisibility(View.VISIBLE);
			mViewHolder.line_left_30_image.setVisibility(View.GONE);
		}else{
			mViewHolder.line_left_0_image.setVisibility(View.GONE);
			mViewHolder.line_left_30_image.setVisibility(View.VISIBLE);
		}
	}
	
	class ViewHolder{
		ImageView item_head_image;
		
		ImageView line_left_30_image;
		ImageView line_left_0_image;
		
		TextView item_name_text;
		TextView item_status_text;
		TextView item_tprice_text;
		TextView item_date_text;
	}

}
