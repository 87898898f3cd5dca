/*
 * Supplies the rows of the scoring list, which is drawn from category 2 of the shared record data.
 * Row count and row content both come from the ScoreingLogic ID list. Each position maps to a log
 * ID, and that ID keys a ReserveItem in ReserveRecordData. The logic refills that list before
 * asking the fragment for notifyDataSetChanged, so getCount and getView read the same snapshot.
 * Rows reuse inflated views through a ViewHolder kept in the view's tag, and each row shows a
 * name, a rounded avatar, a price and a formatted time.
 */
package com.brarotec.reserve.record;

import android.annotation.SuppressLint;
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

/**
 * getView inflates rows with a null parent, which this lint check would otherwise flag.
 */
@SuppressLint("InflateParams")
public class ScoreingAdapter extends BaseAdapter{
	
	//支持类
	private DateLogic mDateLogic;
	
	//控制类
	private ScoreingLogic mLogic;
	private LayoutInflater inflater;
	/**
	 * Built once in the constructor and shared by every row's avatar load.
	 */
	private DisplayImageOptions options;
	
	/**
	 * Holds a row's child views so that a recycled row skips the findViewById lookups; it is
	 * stored as the row view's tag.
	 */
	class ViewHolder {
		ImageView item_head_image, line_left_30_image, line_left_0_image;
		TextView item_name_text, item_status_text, item_tprice_text,item_date_text;
	}
	
	/**
	 * The fragment must already be attached, because getActivity() supplies the inflater's context
	 * here and a null activity would fail.
	 */
	public ScoreingAdapter(ScoreingFragment mFragment, ScoreingLogic mLogic){
		
		this.mLogic = mLogic;
		this.inflater = LayoutInflater.from(mFragment.getActivity());
		
		this.mDateLogic = DateLogic.getInstance();
		
		onInitOptions();
		
	}
	
	/**
	 * 图片下载配置
	 */
	private void onInitOptions(){
		
		// Avatars are cached in memory and on disk, and the default head image is shown both for
		// an empty URI and for a failed load. RGB_565 uses two bytes per pixel instead of the four
		// of ARGB_8888, and corners are rounded with radius 60.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.showImageForEmptyUri(R.drawable.head_default)//空地址图片
				.showImageOnFail(R.drawable.head_default)
				.cacheOnDisc(true) // 图片缓存到磁盘
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(60)) // 圆角
				.build();// 创建配置过得DisplayImageOption对象

	}
	
	@Override
	public int getCount() {
		// An empty ID list gives zero rows, so getView is never asked for a position.
		return mLogic.getLogList().size();
	}

	@Override
	public Object getItem(int position) {
		// Row data is not exposed here; getView reads it through the logic's ID list instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		
		ViewHolder mViewHolder;
		if(v == null){
			
			mViewHolder = new ViewHolder();
			v = inflater.inflate(R.layout.list_reserve_record_item, null);
			mViewHolder.item_head_image = (ImageView) v.findViewById(R.id.item_head_image);
			mViewHolder.line_left_30_image = (ImageView) v.findViewById(R.id.line_left_30_image);
			mViewHolder.line_left_0_image = (ImageView) v.findViewById(R.id.line_left_0_image);
			mViewHolder.item_name_text = (TextView) v.findViewById(R.id.item_name_text);
			mViewHolder.item_status_text = (TextView) v.findViewById(R.id.item_status_text);
			mViewHolder.item_tprice_text = (TextView) v.findViewById(R.id.item_tprice_text);
			mViewHolder.item_date_text = (TextView) v.findViewById(R.id.item_date_text);
			
			//已完成状态，待评价
			mViewHolder.item_status_text.setText("待评分");
			
			// Every row in this list carries the same status label, so it is set only when the
			// view is first created; the tag then brings the holder back on reuse.
			v.setTag(mViewHolder);
		}else{
			// Only views created by the branch above come back here, so the tag is always a
			// ViewHolder.
			mViewHolder = (ViewHolder) v.getTag();
		}
		
		// This runs on every bind, because a recycled view may still carry the last row's divider
		// state.
		onShowRankLine(mViewHolder, position);
		
		// The position indexes the ID list, for example position 0 reads the first log ID, and
		// that ID is then looked up in the record data map.
		int logid = mLogic.getLogList().get(position); //获取日志ID
		ReserveItem item = mLogic.getRecordData().getLogMap(logid);//获取对应的日志信息
		
		mViewHolder.item_name_text.setText(item.getTname()); //咨询人姓名
		ImageLoader.getInstance().displayImage(item.getThspic(), mViewHolder.item_head_image, options);//设置咨询人头像
		mViewHolder.item_tprice_text.setText("￥"+TextLogic.getIntent().getOneMoney(item.getTprice())); //咨询费
		// Times are scaled by 1000 before formatting, and the long literal forces long arithmetic,
		// so 1,500,000,000 becomes 1,500,000,000,000 without int overflow.
		mViewHolder.item_date_text.setText(mDateLogic.getDate(item.getUtime()*1000L, "yyyy-MM-dd HH:mm")); //日志时间
		
		return v;
	}

	/**
	 * 显示下面分割线的长度(最后一条要到头)
	 */
	@SuppressWarnings("deprecation")
	private void onShowRankLine(ViewHolder mViewHolder, int position) {
		
		// With 5 rows, position 4 gets the line_left_0 divider and positions 0 to 3 get
		// line_left_30; both visibilities are set in each branch so that reused views are reset.
		if(position == getCount()-1){
			mViewHolder.line_left_0_image.setVisibility(View.VISIBLE);
			mViewHolder.line_left_30_image.setVisibility(View.GONE);
		}else{
			mViewHolder.line_left_0_image.setVisibility(View.GONE);
			mViewHolder.line_left_30_image.setVisibility(View.VISIBLE);
		}
		
	}

}
