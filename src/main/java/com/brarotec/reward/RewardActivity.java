/*
 * Lets the user tip an anchor by picking one of nine fixed red-packet amounts, and shows the
 * anchor's name and round avatar. The activity owns the views and dialogs. One inner listener
 * receives every click, dialog and payment callback and hands decisions to RewardLogic.
 * RewardLogic calls back into the protected onShow, onCancel and onPayLoader methods to drive the
 * screen. init must create every dialog, loader and image option before RewardLogic, because
 * onInitData immediately uses them through onShowName and onShowUhpic.
 */
package com.brarotec.reward;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.brarotec.dialog.PayDialog;
import org.brarotec.dialog.ProgressDialog;
import org.brarotec.recharge.PayLoader;

public class RewardActivity extends MySwipeBackActivity {
	private TextView name_text;
	private ImageView item_head_image;
	private RewardLogic mLogic;
	private PayDialog mPayDialog;
	private ProgressDialog mProgressDialog;
	private DisplayImageOptions mOptions;
	private PayLoader mPayLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward);
		init();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onInitData registered, so init must have run before the
		// activity is destroyed.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		item_head_image = (ImageView) findViewById(R.id.item_head_image);
		name_text = (TextView) findViewById(R.id.name_text);
		// A single listener instance serves all nine amount layouts, the back button, both dialogs
		// and the pay loader.
		RewardListener listener = new RewardListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.red_packet_8_layout).setOnClickListener(listener);
		findViewById(R.id.red_packet_28_layout).setOnClickListener(listener);
		findViewById(R.id.red_packet_69_layout).setOnClickListener(listener);
		findViewById(R.id.red_packet_122_layout).setOnClickListener(listener);
		findViewById(R.id.red_packet_258_layout).setOnClickListener(listener);
		findViewById(R.id.red_packet_520_layout).setOnClickListener(listener);
		findViewById(R.id.red_packet_666_layout).setOnClickListener(listener);
		findViewById(R.id.red_packet_999_layout).setOnClickListener(listener);
		findViewById(R.id.red_packet_1314_layout).setOnClickListener(listener);
		mProgressDialog = new ProgressDialog(this, listener);
		mPayDialog = new PayDialog(this, listener);
		mPayLoader = new PayLoader(this, listener);
		// The avatar is drawn with rounded corners of radius 200 and decoded as RGB_565, which
		// uses half the memory of ARGB_8888 but has no alpha channel.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(200))
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Created last because its constructor reads the activity's intent and onInitData writes
		// straight into the views and options set up above.
		mLogic = new RewardLogic(this);
		mLogic.onInitData();
	}

	class RewardListener implements View.OnClickListener, ProgressDialog.CancelListener,
			PayDialog.OnPayListener, PayLoader.OnPayLinstener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.red_packet_8_layout:
				// The amount passed is the layout's label times 100, so red_packet_8 gives 800 and
				// red_packet_1314 gives 131400. RewardLogic divides by 100 again when it sends the
				// reward message.
				mPayDialog.showDialog("", 800);
				break;
			case R.id.red_packet_28_layout:
				mPayDialog.showDialog("", 2800);
				break;
			case R.id.red_packet_69_layout:
				mPayDialog.showDialog("", 6900);
				break;
			case R.id.red_packet_122_layout:
				mPayDialog.showDialog("", 12200);
				break;
			case R.id.red_packet_258_layout:
				mPayDialog.showDialog("", 25800);
				break;
			case R.id.red_packet_520_layout:
				mPayDialog.showDialog("", 52000);
				break;
			case R.id.red_packet_666_layout:
				mPayDialog.showDialog("", 66600);
				break;
			case R.id.red_packet_999_layout:
				mPayDialog.showDialog("", 99900);
				break;
			case R.id.red_packet_1314_layout:
				mPayDialog.showDialog("", 131400);
				break;
			default:
				break;
			}
		}

		@Override
		public void onPay(String tag, int type, int money) {
			// The tag is ignored; only the pay type chosen in the dialog and the amount are passed
			// on.
			mLogic.onPayRedEnvelope(type, money);
		}

		@Override
		public void onCancel(String tag) {
			// Only closes the dialog; it does not stop a payment or server request that is already
			// running.
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onPayComplete(boolean isSuccess, int money) {
				// PayLoader reports the outcome of an external payment here, and RewardLogic then
				// decides whether to send the purchase request.
				mLogic.onPayComplete(isSuccess, money);			
		}

	}

	protected void onShowName(String name) {
		name_text.setText(name);
	}

	protected void onShowUhpic(String uhpic) {
		ImageLoader.getInstance().displayImage(uhpic, item_head_image,
				mOptions);
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	/**
	 * Starts an external payment with a pay code chosen by RewardLogic.onPayRedEnvelope.
	 */
	protected void onPayLoader(int pay_type, int money){
		mPayLoader.onPayLoader(pay_type, money);
	}
}
