/*
 * A booking screen for the anchor passed in the intent. It shows the anchor's profile, a photo
 * pager and fields for amount, phone and content, and hands every decision to CreateReserveLogic.
 * The logic drives the screen back through the protected onShow and onCancel methods. One inner
 * listener object receives clicks, text changes and every dialog and payment callback, and
 * forwards them to the logic. Views and dialogs are created in init before onInitData runs, and
 * onDestroy unregisters the receiver that onInitData registered.
 */
package com.brarotec.reserve.create;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.brarotec.pic.PhotoView;

import java.util.ArrayList;

import org.brarotec.dialog.PayDialog;
import org.brarotec.dialog.ProgressDialog;
import org.brarotec.dialog.PromptDialog;
import org.brarotec.dialog.ServicePromptDialog;
import org.brarotec.recharge.PayLoader;

/**
 * 生成商秀
 */
public class CreateReserveActivity extends MySwipeBackActivity {

	// logic
	private CreateReserveLogic mLogic;

	// dialog
	private ProgressDialog mProgressDialog;
	private ServicePromptDialog mServicePromptDialog;
	private PromptDialog mPromptDialog;
	private PayDialog mPayDialog;
	/**
	 * Receives the pay codes that CreateReserveLogic.onPay picks for payment types 1 and 2.
	 */
	private PayLoader mPayLoader;

	// user_pic
	private PhotoView mPhotoView;

	// view
	private RelativeLayout user_pic_layout;
	private TextView mood_text;
	private TextView level_text;
	private TextView addr_text;
	private TextView name_text;
	private TextView reward_title_text;
	/**
	 * Amount in whole units; the logic multiplies it by 100 before comparing or paying.
	 */
	private EditText reward_edit;
	private EditText phone_edit;
	private EditText content_edit;
	private TextView label_text;
	private TextView ok_text;
	private TextView price_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserve_craete);
		init();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super so broadcasts stop reaching the logic once the screen is gone;
		// this depends on onInitData having registered it during onCreate.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		// user_pic
		user_pic_layout = (RelativeLayout) findViewById(R.id.user_pic_layout);
		// Sizes the photo area to 0.618 of the screen width, e.g. 1080 px wide gives (int) 667.44
		// = 667 px high; the cast expects the layout's parent to be a LinearLayout.
		int width = getResources().getDisplayMetrics().widthPixels;
		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) user_pic_layout
				.getLayoutParams();
		lp.height = (int) (width * 0.618);
		user_pic_layout.setLayoutParams(lp);

		// view
		name_text = (TextView) findViewById(R.id.name_text);
		mood_text = (TextView) findViewById(R.id.mood_text);
		addr_text = (TextView) findViewById(R.id.addr_text);
		level_text = (TextView) findViewById(R.id.level_text);
		ok_text = (TextView) findViewById(R.id.ok_text);
		price_text = (TextView) findViewById(R.id.price_text);
		reward_title_text = (TextView) findViewById(R.id.reward_title_text);

		// listener
		CreateReserveListener listener = new CreateReserveListener();

		// view
		reward_edit = (EditText) findViewById(R.id.reward_edit);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		content_edit = (EditText) findViewById(R.id.content_edit);
		label_text = (TextView) findViewById(R.id.item_label_text);
		// Stays hidden until onShowLabel receives a non-empty label list.
		label_text.setVisibility(View.GONE);

		// listener
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.service_image).setOnClickListener(listener);
		ok_text.setOnClickListener(listener);
		reward_edit.addTextChangedListener(listener);

		// dialog
		mProgressDialog = new ProgressDialog(this, listener);
		mServicePromptDialog = new ServicePromptDialog(this, listener);
		mPromptDialog = new PromptDialog(this, listener);
		mPayDialog = new PayDialog(this, listener);
		mPayLoader = new PayLoader(this, listener);

		// logic
		mLogic = new CreateReserveLogic(this);

		// user_pic
		mPhotoView = new PhotoView(this, findViewById(R.id.include_user_pic),
				mLogic.getAlbumData(), null);

		// Runs last because it immediately writes to price_text and shows the progress dialog, so
		// the views and dialogs above must already exist.
		mLogic.onInitData();
	}

	protected void onNotifyDataSetChanged(boolean isSetCurrent) {
		mPhotoView.onNotifyDataSetChanged(isSetCurrent);
	}

	protected void onShowName(String name) {
		name_text.setText(name);
	}

	protected void onShowMood(String mood) {
		mood_text.setText(mood);
	}

	protected void onShowAddr(String addr) {
		addr_text.setText(addr);
	}

	protected void onShowPrice(String price) {
		price_text.setText(price);
	}

	protected void onShowLevel(String level) {
		level_text.setText(level);
	}

	/**
	 * Only the first label is shown; an empty list hides the view again.
	 */
	protected void onShowLabel(ArrayList<String> mLabelList) {
		if (mLabelList.size() > 0) {
			label_text.setVisibility(View.VISIBLE);
			label_text.setText(mLabelList.get(0));
		} else {
			label_text.setVisibility(View.GONE);
		}
	}

	protected void onShowRewardTitel(String reward) {
		reward_title_text.setText(reward);
	}

	/**
	 * The amount arrives already divided by 100, e.g. a stored 5000 is shown as 50.
	 */
	protected void onShowReward(int reward) {
		reward_edit.setText(reward + "");
	}

	protected void onShowPhone(String phone) {
		phone_edit.setText(phone);
	}

	protected void onShowContent(String content) {
		content_edit.setText(content);
	}

	protected void onShowProgressDialog(int resid) {
		mProgressDialog.showDialog("", resid);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	/**
	 * money is in hundredths, e.g. 50 typed into the amount field arrives here as 5000.
	 */
	protected void onShowDialog(int money) {
		mPayDialog.showDialog("", money);
	}

	protected void onPayLoader(int pay_type, int money) {
		mPayLoader.onPayLoader(pay_type, money);
	}

	protected void onShowRechargeDialog() {
		// The left button only cancels, and the right button leads to onPromptRightListener, which
		// opens recharge.
		mPromptDialog.showDialog("", R.string.recharge_prompt, R.string.cancel_text, R.string.recharge_text);
	}

	protected void onShowServiceDialog() {
		mServicePromptDialog.showDialog();
	}

	class CreateReserveListener implements View.OnClickListener,
			ProgressDialog.CancelListener,
			ServicePromptDialog.OnExistListener,
			PromptDialog.OnPromptListener, TextWatcher,
			PayDialog.OnPayListener, PayLoader.OnPayLinstener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.service_image:
				mServicePromptDialog.showDialog();
				break;
			case R.id.ok_text:
				// Trimmed strings go to the logic, which opens the pay dialog only when content is
				// non-empty and the amount meets the minimum.
				mLogic.onReserveBus(reward_edit.getText().toString().trim(),
						phone_edit.getText().toString().trim(),
						content_edit.getText().toString().trim());
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancel(String from) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onExistLeftListener(String from) {
			mServicePromptDialog.cancelDialog();
		}

		@Override
		public void onPromptLeftListener(String from) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String from) {
			mPromptDialog.cancelDialog();
			mLogic.onGotRecharge();
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only typing in the focused amount field updates price_text; text set by code while
			// the field lacks focus is not mirrored.
			if (reward_edit.hasFocus()) {
				mLogic.onSetPrice(s.toString().trim());
			}
		}

		@Override
		public void onPay(String from, int type, int money) {
			// Phone and content are read again here, so the order carries the field values at the
			// moment a payment type is chosen.
			mLogic.onPay(type, money,
					phone_edit.getText().toString().trim(),
					content_edit.getText().toString().trim());
		}

		@Override
		public void onPayComplete(boolean isSuccess, int money) {
			// After an external payment, the order is built from the fields as they are when the
			// result arrives.
			mLogic.onPayComplete(isSuccess, money,
					phone_edit.getText().toString().trim(),
					content_edit.getText().toString().trim());
		}
	}
}
