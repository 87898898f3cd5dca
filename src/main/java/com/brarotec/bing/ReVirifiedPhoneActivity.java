/*
 * Lets the user re-verify a phone number by requesting an SMS code and then submitting the number,
 * code and a password. init wires one listener object to the clicks, text edits, countdown ticks
 * and dialog cancel, and it creates a ReVirifiedPhoneLogic that registers a receiver for the
 * server's replies. Clicks forward the raw field text to the logic, which sends the requests and
 * later calls back into startCount, the progress-dialog methods or finish. onDestroy stops the
 * countdown and unregisters the receiver that init registered.
 */
package com.brarotec.bing;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;

import org.brarotec.dialog.ProgressDialog;
import org.brarotec.logic.CountTimeLogic;

public class ReVirifiedPhoneActivity extends MySwipeBackActivity {

	private EditText phone_edit;
	private EditText code_edit;
	private EditText password_edit;
	private FrameLayout get_verify_code_layout;
	private TextView get_verify_code_text;
	private ImageView set_password_image;
	private TextView ok_text;
	private CountTimeLogic mCountTimeLogic;
	private ProgressDialog mProgressDialog;
	private ReVirifiedPhoneLogic mLogic;
	private boolean isChecked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_revirified_phone);
		init();
	}

	@Override
	protected void onDestroy() {
		// Unregistering here pairs with onRegisterReceiver in init, so replies that arrive after
		// the screen closes no longer reach this activity.
		mCountTimeLogic.stopCount();
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		code_edit = (EditText) findViewById(R.id.code_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);
		get_verify_code_layout = (FrameLayout) findViewById(R.id.get_verify_code_layout);
		get_verify_code_text = (TextView) findViewById(R.id.get_verify_code_text);
		set_password_image = (ImageView) findViewById(R.id.set_password_image);
		ok_text = (TextView) findViewById(R.id.ok_text);
		
		VirifiedPhoneListener listener = new VirifiedPhoneListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		get_verify_code_layout.setOnClickListener(listener);
		set_password_image.setOnClickListener(listener);
		ok_text.setOnClickListener(listener);
		phone_edit.addTextChangedListener(listener);
		code_edit.addTextChangedListener(listener);
		password_edit.addTextChangedListener(listener);
		
		// The listener receives onCountTime for each tick and onCountOver when the countdown ends.
		mCountTimeLogic = new CountTimeLogic(new Handler(), listener);
		mProgressDialog = new ProgressDialog(this,listener);
		mLogic = new ReVirifiedPhoneLogic(this);
		mLogic.onRegisterReceiver();
		
		// The password starts masked, and the OK button starts disabled because all three fields
		// are empty.
		isChecked = false;
		onSetPwdVisible(isChecked);
		onSetClickable();
	}
	
	/**
	 * The logic calls this only after the server accepts the code request. It disables the
	 * get-code button and shows the 60-second label at once, so the label is visible before the
	 * first tick.
	 */
	protected void startCount() {

		get_verify_code_layout.setClickable(false);
		get_verify_code_layout.setFocusable(false);
		get_verify_code_text.setText(getString(R.string.verify_code_reget, 60));
		get_verify_code_layout.setBackgroundResource(R.drawable.get_verify_code_not_bg);
		mCountTimeLogic.startCount(60);
	}
	
	/**
	 * Called when the countdown ends; it restores the get-code button's label, background and
	 * clickability.
	 */
	private void onGetVerfyCode() {

		get_verify_code_text.setText(R.string.verify_code_get);
		get_verify_code_layout.setClickable(true);
		get_verify_code_layout.setFocusable(true);
		get_verify_code_layout.setBackgroundResource(R.drawable.get_verify_code_bg);
	}

	/**
	 * The parameter shadows the field. Switching the input type shows the password as plain text
	 * when true and masked when false, and the icon changes to match.
	 */
	protected void onSetPwdVisible(boolean isChecked){
		
		if(isChecked){
			password_edit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			set_password_image.setImageResource(R.drawable.set_password_icon);
		}else{
			password_edit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			set_password_image.setImageResource(R.drawable.set_not_password_icon);
		}
	}

	protected void onShowProgressDialog(int resId){
		mProgressDialog.showDialog("", resId);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	/**
	 * OK is enabled only when all three fields hold text that is non-empty after trimming; for
	 * example, a password made only of spaces keeps it disabled.
	 */
	protected void onSetClickable(){
		
		if(password_edit.getText().toString().trim().length() > 0 
				&& phone_edit.getText().toString().trim().length() > 0
				&& code_edit.getText().toString().trim().length() > 0){
			ok_text.setBackgroundResource(R.drawable.click_bg_selector);
			ok_text.setClickable(true);
		}else{
			ok_text.setBackgroundResource(R.drawable.click_null_bg);
			ok_text.setClickable(false);
		}
	}
	
	class VirifiedPhoneListener implements View.OnClickListener, ProgressDialog.CancelListener ,CountTimeLogic.OnCountTimeListener, TextWatcher{

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.set_password_image:
				// The field is flipped first so the visibility state survives for the next toggle.
				isChecked = !isChecked;
				onSetPwdVisible(isChecked);
				break;
			case R.id.ok_text:
				// The texts are passed untrimmed; the 11-character phone check happens in the
				// logic.
				mLogic.onMobilePhoneVirified(phone_edit.getText().toString(),code_edit.getText().toString(),password_edit.getText().toString());
				break;
			case R.id.get_verify_code_layout:
				mLogic.onGetLogicMobilePhoneVerifyCode(phone_edit.getText().toString());
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancel(String tag) {

			// The tag is ignored, and any cancel simply dismisses the dialog.
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onCountTime(int TotalCount) {

			// Redraws the label with the count value reported for each tick.
			get_verify_code_text.setText(getString(R.string.verify_code_reget, TotalCount));
			get_verify_code_layout.setBackgroundResource(R.drawable.get_verify_code_not_bg);
		}

		@Override
		public void onCountOver() {

			onGetVerfyCode();
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Runs on every edit in any of the three fields, so OK tracks the current contents.
			onSetClickable();
		}
		
	}
}
