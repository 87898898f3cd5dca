/*
 * Shows the user's balance and starts a recharge: three fixed-amount buttons request an order ID
 * for entries 0, 1 and 2 of RechargeLogic's amount tables, while a picker dialog chooses a higher
 * entry that the 'other' button then orders. All clicks and dialog callbacks go to one inner
 * listener, which hands the work to RechargeLogic. That logic calls back into onShowMoney and the
 * progress-dialog methods. The balance is redrawn on each resume, and the logic's broadcast
 * receiver is registered in onCreate and removed in onDestroy.
 */
package com.brarotec.recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;

import org.brarotec.dialog.ClickItem;
import org.brarotec.dialog.LongClickDialog;
import org.brarotec.dialog.ProgressDialog;
import org.brarotec.recharge.OnRechargeListener;
import org.brarotec.recharge.RechargeInfo;

/** 充值  */

@SuppressWarnings("deprecation")
public class RechargeActivity extends MySwipeBackActivity {

	private RechargeLogic mLogic;

	private LongClickDialog mLongClickDialog;
	private ProgressDialog mProgressDialog;

	private TextView money_text; // 余额、虫豆
	private TextView money_set_text; // 自定义虫豆
	private TextView money_other_text; // 自定义物品

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		init();
	}

	@Override
	protected void onResume() {
		mLogic.onShowMoney();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	/**
	 * The views and both dialogs must exist before RechargeLogic is built, because its constructor
	 * already calls onShowMoney and its later calls use the progress dialog.
	 */
	private void init() {
		money_text = (TextView) findViewById(R.id.money_text);
		money_set_text = (TextView) findViewById(R.id.money_set_text);
		money_other_text = (TextView) findViewById(R.id.money_other_text);

		RechargeMoneyListener listener = new RechargeMoneyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.money_10_text).setOnClickListener(listener);
		findViewById(R.id.money_100_text).setOnClickListener(listener);
		findViewById(R.id.money_1000_text).setOnClickListener(listener);
		findViewById(R.id.money_other_image).setOnClickListener(listener);
		money_set_text.setOnClickListener(listener);
		money_other_text.setOnClickListener(listener);

		mProgressDialog = new ProgressDialog(this, listener);
		mLongClickDialog = new LongClickDialog(this, listener);

		mLogic = new RechargeLogic(this);
		mLogic.onRegisterReceiver();
	}

	protected void onShowMoney(String money) {
		money_text.setText(money);
	}

	protected void onShowProgressDialog(int resid) {
		mProgressDialog.showDialog("", resid);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}

	/**
	 * One object serves as click listener, progress-cancel listener, picker listener and the
	 * OnRechargeListener passed to every order-ID request, so results come back here.
	 */
	class RechargeMoneyListener implements View.OnClickListener, OnRechargeListener,
			ProgressDialog.CancelListener, LongClickDialog.OnListItemDialogListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.money_10_text:
				mLogic.onGetPayId(0, this);
				break;
			case R.id.money_100_text:
				mLogic.onGetPayId(1, this);
				break;
			case R.id.money_1000_text:
				mLogic.onGetPayId(2, this);
				break;
			case R.id.money_other_text:
				mLogic.onOtherGetPayId(this);
				break;
			case R.id.money_other_image:
			case R.id.money_set_text:
				// Both the arrow image and the label open the same picker, which is built from
				// table entries 3 onward.
				mLongClickDialog.onShowDialog("", mLogic.getClickData());
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mLogic.onCancel();
		}

		@Override
		public void onListItemDialog(String tag, ClickItem item) {
			// The chosen title is shown on the label, and RechargeLogic stores the item's index
			// for the next 'other' click.
			money_set_text.setText(item.getTitle());
			mLogic.onListItemDialog(item);
		}

		@Override
		public void onPayComplete(boolean isSuccess) {
		}

		@Override
		public void onPayIdComplete(boolean isSuccess, RechargeInfo mInfo) {
			if (isSuccess) {
				mLogic.onPayIdSuccess(mInfo);
			} else {
				mLogic.onPayIdFailure();
			}
		}
	}

}
