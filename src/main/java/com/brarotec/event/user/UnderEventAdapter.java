/*
 * Renders the under event list for UnderEventFragment. Rows come from UnderEventLogic's copied id
 * list. Each id is resolved to an EventItem through the shared EventUserData, and that item's
 * time, content, status, needed count and price fill the row. Row views are reused through a
 * ViewHolder stored as the view tag.
 */
package com.brarotec.event.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarotec.R;
import com.brarotec.event.EventItem;

import org.brarotec.logic.DateLogic;

public class UnderEventAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private UnderEventLogic mLogic;
	private DateLogic mDateLogic;
	
	public UnderEventAdapter(UnderEventFragment mFragment,UnderEventLogic mLogic){
		this.mLogic = mLogic;
		inflater = LayoutInflater.from(mFragment.getActivity());
		mDateLogic = DateLogic.getInstance();
	}

	@Override
	public int getCount() {
		// Counts the logic's copy, not the shared list, so the count changes only after the logic
		// re-copies and notifies.
		return mLogic.getEventList().size();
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
		ViewHolder mViewHolder;
		// A new row is inflated and its five text views looked up once; a recycled row reuses the
		// holder from its tag.
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_event_item, null);
			mViewHolder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
			mViewHolder.item_content_text = (TextView) convertView.findViewById(R.id.item_content_text);
			mViewHolder.item_status_text = (TextView) convertView.findViewById(R.id.item_status_text);
			mViewHolder.item_need_text = (TextView) convertView.findViewById(R.id.item_need_text);
			mViewHolder.item_price_text = (TextView) convertView.findViewById(R.id.item_price_text);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		int id = mLogic.getEventList().get(position);
		// getEventMap never returns null, so an id without stored details still shows, with the
		// item's default fields.
		EventItem mItem = mLogic.getEventUserData().getEventMap(id);
		// ctime is multiplied by 1000L, treating it as seconds. The long literal keeps the product
		// from overflowing int, e.g. 1,700,000,000 becomes 1,700,000,000,000 ms.
		mViewHolder.item_time_text.setText(mDateLogic.getDate(mItem.getCtime()*1000L, "MM月dd日"));
		mViewHolder.item_content_text.setText(mItem.getContent());
		onShowStatus(mViewHolder.item_status_text,mItem.getStatus());
		mViewHolder.item_need_text.setText("需要"+mItem.getNeed()+"人");
		// The stored price is divided by 100 before it is shown per person.
		mViewHolder.item_price_text.setText("￥"+mItem.getPrice()/100+"/人");
		return convertView;
	}
	
	class ViewHolder{
		TextView item_time_text,item_content_text,item_status_text,item_need_text,item_price_text;
	}

	/**
	 * Status codes 0, 1 and 2 each set a fixed label; other values leave the text unchanged.
	 */
	private void onShowStatus(TextView item_status_text, int status) {
		switch (status) {
		case 0:
			item_status_text.setText("报名中");
			break;
		case 1:
			item_status_text.setText("报名完成");
			break;
		case 2:
			item_status_text.setText("已结束");
			break;
		default:
			break;
		}
		
	}

}
