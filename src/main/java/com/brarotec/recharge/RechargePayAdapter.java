/*
 * Lists the pay channels held in RechargePayLogic's recharge info, one row per channel code, with
 * a logo and title for each code it knows.
 */
package com.brarotec.recharge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotec.R;

/**
 * Pay channels the recharge offers, one row each: 100 Alipay, 300 WeChat pay.
 */
public class RechargePayAdapter extends BaseAdapter {

	private RechargePayActivity mActivity;
	private RechargePayLogic mLogic;

	public RechargePayAdapter(RechargePayActivity mActivity, RechargePayLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
	}

	@Override
	public int getCount() {
		// Count and items are read from the logic on every call, so the list follows whatever pay
		// list the logic holds once the adapter is notified.
		return mLogic.getRechargeInfo().getPayListSize();
	}

	@Override
	public Object getItem(int position) {
		return mLogic.getRechargeInfo().getPayListItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, but their child views are looked up again on every call.
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.list_recharge_pay_item, null);
		}
		ImageView item_img = (ImageView) convertView.findViewById(R.id.item_img);
		TextView item_title = (TextView) convertView.findViewById(R.id.item_title);
		switch (mLogic.getRechargeInfo().getPayListItem(position)) {
		case 100:
			item_img.setImageResource(R.drawable.alixpay_logo);
			item_title.setText(R.string.alixpay);
			break;
		case 300:
			item_img.setImageResource(R.drawable.weixin_pay_logo);
			item_title.setText(R.string.weixin_pay);
			break;
		// Unknown codes clear both views, so a recycled row does not keep the previous channel's
		// logo and title.
		default:
			item_img.setImageDrawable(null);
			item_title.setText("");
			break;
		}
		return convertView;
	}
}
