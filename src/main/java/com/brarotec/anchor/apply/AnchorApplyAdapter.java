/*
 * Feeds the label grid with one cell per entry in AnchorApplyLogic.labels. A cell is drawn
 * pressed-style with white text when its label is in the logic's selected list, and default-style
 * otherwise. The adapter keeps no selection of its own, so the activity must call
 * notifyDataSetChanged after the logic changes the selection.
 */
package com.brarotec.anchor.apply;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarotec.R;

public class AnchorApplyAdapter extends BaseAdapter {

	private AnchorApplyActivity mActivity;
	private AnchorApplyLogic mLogic;

	public AnchorApplyAdapter(AnchorApplyActivity mActivity,
			AnchorApplyLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
	}

	@Override
	public int getCount() {
		// Count comes from the fixed label array, so the grid always has 20 cells.
		return mLogic.labels.length;
	}

	@Override
	public Object getItem(int arg0) {
		// Items are never fetched through the adapter; getView reads the label array directly.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder mViewHolder;
		// Recycled cells carry their ViewHolder in the tag, which avoids a findViewById on every
		// bind.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mActivity,
					R.layout.grid_apply_label_item, null);
			mViewHolder.item_label_text = (TextView) convertView
					.findViewById(R.id.item_label_text);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		String label = mLogic.labels[position];

		mViewHolder.item_label_text.setText(label);
		// Both branches set the background and the text colour, so a recycled cell never keeps the
		// previous label's style.
		if (mLogic.getLabelList().contains(label)) {
			mViewHolder.item_label_text.setBackground(mActivity.getResources()
					.getDrawable(R.drawable.label_bg_press));
			mViewHolder.item_label_text.setTextColor(mActivity.getResources()
					.getColor(R.color.text_ffffff));
		} else {
			mViewHolder.item_label_text.setBackground(mActivity.getResources()
					.getDrawable(R.drawable.label_bg_default));
			mViewHolder.item_label_text.setTextColor(mActivity.getResources()
					.getColor(R.color.text_666666));
		}

		return convertView;
	}

	class ViewHolder {
		TextView item_label_text;
	}

}
