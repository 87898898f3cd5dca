/*
 * Feeds a list with one event-detail header row followed by one row per user id in the logic's
 * show list. getView picks a layout for each row type and caches the child views in a ViewHolder
 * kept as the view's tag. It then binds either the event fields or a single anchor entry, both
 * read through EventInfoLogic. Clicks from both row kinds go back to EventInfoLogic or
 * EventInfoActivity, which change the show list and ask for a refresh, so the adapter keeps no
 * list of its own.
 */
package com.brarotec.event.info;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotec.R;
import com.brarotec.anchor.AnchorItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.brarotec.logic.DateLogic;

public class EventInfoAdapter extends BaseAdapter{
	
	/**
	 * Must match the number of distinct values getItemViewType returns (0 and 1). ListView keeps
	 * one recycle pool per type and would otherwise hand a row a ViewHolder built for the other
	 * layout.
	 */
	private final int TypeCount = 2;
	private final int info_type = 0;
	private final int data_type = 1;
	
	private EventInfoActivity mActivity;
	private EventInfoLogic mLogic;
	
	private DateLogic mDateLogic;
	
	private DisplayImageOptions mOptions;
	private DisplayImageOptions options;
	
	/**
	 * One shared listener serves the header row; it needs no per-row state because there is only
	 * one header.
	 */
	private InfoListener listener;
	
	public EventInfoAdapter(EventInfoActivity mActivity, EventInfoLogic mLogic){		
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mDateLogic = DateLogic.getInstance();
		onInitOptions();
		listener = new InfoListener();
	}

	/**
	 * Two image styles: mOptions draws the publisher picture with corner radius 8 and
	 * head_2_default as placeholder, and options draws anchor heads with radius 100 and
	 * head_default. Both decode to RGB_565, which uses two bytes per pixel instead of four.
	 */
	private void onInitOptions() {
		mOptions = new DisplayImageOptions.Builder()		
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(8))
		.showImageForEmptyUri(R.drawable.head_2_default)
		.showImageOnFail(R.drawable.head_2_default)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	    
	    options = new DisplayImageOptions.Builder()		
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(100))
		.showImageForEmptyUri(R.drawable.head_default)
		.showImageOnFail(R.drawable.head_default)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	@Override
	public int getCount() {
		// One extra row for the header: with 3 ids in the show list the count is 4, and an empty
		// list still yields the header alone.
		return mLogic.getShowList().size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Rows are resolved by position inside getView, so no item object or stable id is offered.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		int mViewType = 0;
		// Only position 0 is the header; every later position is an anchor row.
		switch (position) {
		case 0:
			mViewType = info_type;
			break;

		default:
			mViewType = data_type;
			break;
		}
		
		return mViewType;
	}
	
	@Override
	public int getViewTypeCount() {
		return TypeCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int mViewType = getItemViewType(position);
		
		ViewHolder mViewHolder = null;
		// A recycled view comes only from the same type's pool, so its tag already holds a
		// ViewHolder whose fields match mViewType. A new view fills only the fields of its own
		// layout and leaves the rest null.
		if(convertView == null){
			mViewHolder = new ViewHolder();
			switch (mViewType) {
			case info_type:
				convertView = View.inflate(mActivity, R.layout.list_event_info_item, null);
				mViewHolder.user_pic_image = (ImageView)convertView.findViewById(R.id.user_pic_image);
				mViewHolder.item_name_text = (TextView)convertView.findViewById(R.id.item_name_text);
				mViewHolder.item_status_text = (TextView)convertView.findViewById(R.id.item_status_text);
				mViewHolder.item_time_text = (TextView)convertView.findViewById(R.id.item_time_text);
				mViewHolder.item_need_text = (TextView)convertView.findViewById(R.id.item_need_text);
				mViewHolder.item_price_text = (TextView)convertView.findViewById(R.id.item_price_text);
				mViewHolder.item_content_text = (TextView)convertView.findViewById(R.id.item_content_text);
				mViewHolder.start_time_text = (TextView)convertView.findViewById(R.id.start_time_text);
				mViewHolder.end_time_text = (TextView)convertView.findViewById(R.id.end_time_text);
				mViewHolder.addr_text = (TextView)convertView.findViewById(R.id.addr_text);
				mViewHolder.sign_size_text = (TextView)convertView.findViewById(R.id.sign_size_text);
				mViewHolder.select_size_text = (TextView)convertView.findViewById(R.id.select_size_text);
				mViewHolder.mark_image = (ImageView)convertView.findViewById(R.id.mark_image);
				mViewHolder.select_layout = (FrameLayout)convertView.findViewById(R.id.select_layout);
				mViewHolder.selected_layout = (FrameLayout)convertView.findViewById(R.id.selected_layout);
				mViewHolder.selected_size_text = (TextView)convertView.findViewById(R.id.selected_size_text);
				break;

			default:
				convertView = View.inflate(mActivity, R.layout.list_event_user_item, null);
				mViewHolder.item_data_layout = (LinearLayout)convertView.findViewById(R.id.item_data_layout);
				mViewHolder.item_head_image = (ImageView)convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_addr_text = (TextView)convertView.findViewById(R.id.item_addr_text);
				mViewHolder.item_name_text = (TextView)convertView.findViewById(R.id.item_name_text);
				mViewHolder.item_select_text = (TextView)convertView.findViewById(R.id.item_select_text);
				mViewHolder.item_msg_text = (TextView)convertView.findViewById(R.id.item_msg_text);
				break;
			}
			
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Binding runs on every call, new or recycled, so every text, visibility and listener
		// below must be set each time or values from an earlier row would stay visible.
		switch (mViewType) {
		case info_type:
			onShowInfo(mViewHolder);
			break;

		default:
			// Shift by one past the header: list position 1 reads show list index 0, and position
			// 4 reads index 3.
			onShowData(mViewHolder, position-1);
			break;
		}
		
		return convertView;
	}

	/**
	 * 活动信息
	 * @param mViewHolder
	 */
	private void onShowInfo(ViewHolder mViewHolder) {	
		// Every value comes from the event item and anchor data held by the logic, so a refresh
		// after those are updated redraws the header.
		ImageLoader.getInstance().displayImage(mLogic.getEventItem().getUhpic(), mViewHolder.user_pic_image, mOptions);
		mViewHolder.item_name_text.setText(mLogic.getEventItem().getUname());
		// Status 0 shows the open selection panel, while status 1 and any other value show the
		// already-selected panel. Values other than 0 and 1 also check is_complain to pick between
		// the two ended labels.
		if(mLogic.getEventItem().getStatus() == 0){
			mViewHolder.item_status_text.setText("报名中");
			mViewHolder.select_layout.setVisibility(View.VISIBLE);
			mViewHolder.selected_layout.setVisibility(View.GONE);
		}else if(mLogic.getEventItem().getStatus() == 1){
			mViewHolder.item_status_text.setText("报名完成");
			mViewHolder.select_layout.setVisibility(View.GONE);
			mViewHolder.selected_layout.setVisibility(View.VISIBLE);
		}else{
			if(mLogic.getEventItem().getIs_complain() == 1){
				mViewHolder.item_status_text.setText("已结束(有申诉)");
			}else{
				mViewHolder.item_status_text.setText("已结束");
			}			
			mViewHolder.select_layout.setVisibility(View.GONE);
			mViewHolder.selected_layout.setVisibility(View.VISIBLE);
		}
		// The timestamp is multiplied by a long literal, so the product is computed as long; a
		// value of 1,000 becomes 1,000,000.
		mViewHolder.item_time_text.setText(mDateLogic.getDate(mLogic.getEventItem().getCtime()*1000L, "yyyy-MM-dd HH:mm 发布"));
		mViewHolder.item_need_text.setText("需要"+mLogic.getEventItem().getNeed()+"人");
		// The stored price is divided by 100 before it is shown.
		mViewHolder.item_price_text.setText("￥"+mLogic.getEventItem().getPrice()/100+"/人");
		mViewHolder.item_content_text.setText(mLogic.getEventItem().getContent());
		mViewHolder.start_time_text.setText(mDateLogic.getDate(mLogic.getEventItem().getStart_time()*1000L, "MM月dd日 HH:mm"));
		mViewHolder.end_time_text.setText(mDateLogic.getDate(mLogic.getEventItem().getEnd_time()*1000L, "MM月dd日 HH:mm"));
		mViewHolder.addr_text.setText(mLogic.getEventItem().getAddress());
		// The available count reads the not-selected list and both selected counts read the
		// selected list, so all of them stay correct whichever list is currently shown.
		mViewHolder.sign_size_text.setText("可选"+mLogic.getAnchorData().getNotSelectListSize()+"人");
		mViewHolder.select_size_text.setText("已选中"+mLogic.getAnchorData().getSelectListSize()+"人");
		mViewHolder.selected_size_text.setText("已选中"+mLogic.getAnchorData().getSelectListSize()+"人");
		// While the selected list is shown, the mark moves right and the selected-count label
		// turns white; otherwise the mark sits left and the available label is white. Both
		// branches set gravity and both colours, so a reused header never keeps the old state.
		if(mLogic.isSelect()){
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViewHolder.mark_image.getLayoutParams();
			params.gravity = Gravity.RIGHT;
			mViewHolder.mark_image.setLayoutParams(params);
			mViewHolder.sign_size_text.setTextColor(0xff666666);
			mViewHolder.select_size_text.setTextColor(0xffffffff);
		}else{
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViewHolder.mark_image.getLayoutParams();
			params.gravity = Gravity.LEFT;
			mViewHolder.mark_image.setLayoutParams(params);
			mViewHolder.sign_size_text.setTextColor(0xffffffff);
			mViewHolder.select_size_text.setTextColor(0xff666666);
		}
		
		// All three controls share one listener that switches on view id.
		mViewHolder.sign_size_text.setOnClickListener(listener);
		mViewHolder.select_size_text.setOnClickListener(listener);
		mViewHolder.user_pic_image.setOnClickListener(listener);
	}
	
	/**
	 * 显示主播列表
	 * @param mViewHolder
	 * @param position
	 */
	private void onShowData(ViewHolder mViewHolder, int position) {
		// position here is already the show list index; the id is looked up in the anchor map to
		// get the display fields.
		int user_id = mLogic.getShowList().get(position);
		AnchorItem item = mLogic.getAnchorData().getAnchorMap(user_id);
		ImageLoader.getInstance().displayImage(item.getHspic(), mViewHolder.item_head_image, options);
		mViewHolder.item_name_text.setText(item.getUser_name());
		mViewHolder.item_addr_text.setText(item.getAddr());
		
		// A new listener per bind captures this row's item, so a recycled row never acts on the
		// anchor it showed before.
		ItemListener listener = new ItemListener(item);
		mViewHolder.item_select_text.setOnClickListener(listener);	
		mViewHolder.item_msg_text.setOnClickListener(listener);
		mViewHolder.item_data_layout.setOnClickListener(listener);
		
		// The select button appears only when the available list is shown and the event status is
		// 0.
		if(mLogic.isSelect() || mLogic.getEventItem().getStatus() != 0){
			mViewHolder.item_select_text.setVisibility(View.GONE);
		}else{
			mViewHolder.item_select_text.setVisibility(View.VISIBLE);
		}

		// Messaging is hidden only for status 2.
		if(mLogic.getEventItem().getStatus() == 2){
			mViewHolder.item_msg_text.setVisibility(View.GONE);
		}else{
			mViewHolder.item_msg_text.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Routes clicks on an anchor row by view id. The row body opens the anchor profile, the select
	 * text asks the activity for a dialog with the user id, and the message text opens a chat.
	 */
	class ItemListener implements View.OnClickListener{
		
		private AnchorItem item;
		public ItemListener(AnchorItem item){
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_data_layout:
				mLogic.onGotAnchorInfo(item);
				break;
			case R.id.item_select_text:
				mActivity.onShowSelectDialog(item.getUser_id());
				break;
				
			case R.id.item_msg_text:
				mLogic.onGotMsg(item);
				break;

			default:
				break;
			}
		}
		
	}
	
	/**
	 * Routes header clicks: the publisher picture opens the publisher profile, and the two count
	 * labels switch which list is shown.
	 */
	class InfoListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_pic_image:
				mLogic.onGotAnchor();
				break;
				
			case R.id.sign_size_text:
				mLogic.onShowSign();
				break;
				
			case R.id.select_size_text:
				mLogic.onShowSelect();
				break;

			default:
				break;
			}	
		}
		
	}
	
	/**
	 * Holds views for both layouts in one class. A header holder fills only the header fields and
	 * an anchor holder only the first six, with item_name_text filled by both.
	 */
	class ViewHolder{
		LinearLayout item_data_layout;
		ImageView item_head_image;
		TextView item_addr_text;
		TextView item_name_text;
		TextView item_select_text;
		TextView item_msg_text;
		
		ImageView user_pic_image;
		TextView item_status_text;
		TextView item_time_text;
		TextView item_need_text;
		TextView item_price_text;
		TextView item_content_text;
		
		TextView start_time_text;
		TextView end_time_text;
		TextView addr_text;
		TextView sign_size_text;
		TextView select_size_text;
		
		FrameLayout select_layout;
		TextView selected_size_text;
		FrameLayout selected_layout;
		
		ImageView mark_image;
	}
}
