/*
 * Feeds a list of events to a list view: the row count and row order come from EventLogic's id
 * list, each id is resolved to an EventItem through EventLogic's EventData, and each row is filled
 * with the event's date, content, status, needed head count and price. Row views are reused
 * through a ViewHolder kept as the view tag.
 */
package com.brarotec.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarotec.R;

import org.brarotec.logic.DateLogic;

public class EventAdapter extends BaseAdapter {

	private EventLogic mLogic;

	private LayoutInflater inflater;
	private DateLogic mDateLogic;

	/***
	 * 约聊数据适配器
	 * 
	 */
	public EventAdapter(EventFragment mFragment, EventLogic mLogic) {
		this.mLogic = mLogic;
		this.inflater = LayoutInflater.from(mFragment.getActivity());

		mDateLogic = DateLogic.getInstance();
	}

	@Override
	public int getCount() {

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

		// A new row is inflated and its five text views are looked up once. Recycled rows reuse
		// the holder stored in the tag, so the tag must be set before the row is returned.
		if (convertView == null) {
			mViewHolder = new ViewHolder();

			convertView = inflater.inflate(R.layout.list_event_item, null);
			mViewHolder.item_time_text = (TextView) convertView
					.findViewById(R.id.item_time_text);
			mViewHolder.item_content_text = (TextView) convertView
					.findViewById(R.id.item_content_text);
			mViewHolder.item_status_text = (TextView) convertView
					.findViewById(R.id.item_status_text);
			mViewHolder.item_need_text = (TextView) convertView
					.findViewById(R.id.item_need_text);
			mViewHolder.item_price_text = (TextView) convertView
					.findViewById(R.id.item_price_text);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		int id = mLogic.getEventList().get(position);
		// getEventMap never returns null: an id with no stored item yields a blank item that has
		// only that id set.
		EventItem item = mLogic.getEventData().getEventMap(id);

		// ctime is multiplied by 1000L in long arithmetic, so a value such as 1700000000 becomes
		// 1700000000000 without int overflow.
		mViewHolder.item_time_text.setText(mDateLogic.getDate(
				item.getCtime() * 1000L, "MM月dd日"));
		mViewHolder.item_content_text.setText(item.getContent());
		onShowStatus(mViewHolder.item_status_text, item.getStatus());
		mViewHolder.item_need_text.setText("需要" + item.getNeed() + "人");
		mViewHolder.item_price_text.setText("￥" + item.getPrice() / 100
				+ "/人");

		return convertView;
	}

	class ViewHolder {
		TextView item_time_text;
		TextView item_content_text;
		TextView item_status_text;
		TextView item_need_text;
		TextView item_price_text;

	}

	/**
	 * Status values other than 0, 1 and 2 set no text, so the view keeps whatever text it showed
	 * before.
	 */
	private void onShowStatus(TextView item_status_text, int status) {
		// 活动状态 0:报名中 1:报名完成 2:已结束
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
		}
	}
}
