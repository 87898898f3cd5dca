/*
 * Feeds the city list from CityModifyLogic, asking getCitys() again on every count, item and bind
 * call, so the rows always follow whatever array the logic returns at that moment.
 */
package com.brarotec.user.modify;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarotec.R;

/**
 * Cities of the chosen province; the row at the logic's index carries the selected mark.
 */
public class CityModifyAdapter extends BaseAdapter {

	private CityModifyActivity mActivity;
	private CityModifyLogic mLogic;

	public CityModifyAdapter(CityModifyActivity mActivity, CityModifyLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
	}

	@Override
	public int getCount() {
		return mLogic.getCitys().length;
	}

	@Override
	public Object getItem(int position) {
		return mLogic.getCitys()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.activity_province_item, null);
		}
		((TextView) convertView.findViewById(R.id.item_text)).setText(mLogic.getCitys()[position]);
		// Set in both directions because a recycled row may still show the mark from the position
		// it was last bound to.
		convertView.findViewById(R.id.item_selected_flag).setVisibility(
				position == mLogic.getIndex() ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
