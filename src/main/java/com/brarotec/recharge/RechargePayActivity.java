/*
 * Lists the payment methods for one order and runs the chosen one through RechargePayLogic, which
 * reads the RechargeInfo passed in the starting intent. One inner listener handles the back
 * button, list taps, progress-dialog cancel and the payment result. It routes success and failure
 * back to the logic, which then closes this screen. The logic's receiver for payment-result
 * broadcasts is registered in init and removed in onDestroy.
 */
package com.brarotec.recharge;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;

import org.brarotec.dialog.ProgressDialog;
import org.brarotec.recharge.OnRechargeListener;
import org.brarotec.recharge.RechargeInfo;

/** 付款方式activity */

@SuppressWarnings("deprecation")
public class RechargePayActivity extends MySwipeBackActivity {

	private RechargePayLogic mLogic;
	private RechargePayAdapter mAdapter;
	private ProgressDialog mProgressDialog;

	private ListView data_list; // 列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_pay);
		init();
	}

	@Override
	protected void onDestroy() {
		mLogic.unregisterReceiver();
		super.onDestroy();
	}

	private void init() {
		data_list = (ListView) findViewById(R.id.data_list);
		// A transparent selector drawable stops list rows from highlighting when tapped.
		data_list.setSelector(new ColorDrawable(0));

		RechargePayListener mListener = new RechargePayListener();
		findViewById(R.id.back_image).setOnClickListener(mListener);
		data_list.setOnItemClickListener(mListener);

		mProgressDialog = new ProgressDialog(this, mListener);

		// The logic must exist before the adapter, which is built from it.
		mLogic = new RechargePayLogic(this, mListener);
		mLogic.registerReceiver();

		mAdapter = new RechargePayAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
	}

	protected void onShowProgressDialog(int resid) {
		mProgressDialog.showDialog("", resid);
	}

	protected void onShowProgressDialog(String msg) {
		mProgressDialog.showDialog("", msg);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}

	class RechargePayListener implements View.OnClickListener, AdapterView.OnItemClickListener,
			OnRechargeListener, ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent,
				View view, int position, long id) {
			mLogic.onItemClick(position);
		}

		@Override
		public void onCancel(String tag) {
			// Cancelling only closes the dialog; unlike the order-ID screen, it doesn't call into
			// the loader.
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onPayIdComplete(boolean isSuccess, RechargeInfo mInfo) {

		}

		@Override
		public void onPayComplete(boolean isSuccess) {
			// Either branch ends with the logic finishing this activity.
			if (isSuccess) {
				mLogic.onPaySuccess();
			} else {
				mLogic.onPayFailure();
			}
		}
	}
}
