/*
 * Runs the phone-binding screen, where the user enters a phone number, a verification code and a
 * password. One inner listener object takes the button clicks, text edits, countdown ticks and
 * dialog cancels, and passes the network work to VirifiedPhoneLogic. That logic object calls back
 * into this activity to show or close the progress dialog, start the 60-second resend countdown,
 * or finish the screen. init creates the logic and registers its receiver, and onDestroy stops the
 * countdown and unregisters it, so onDestroy depends on init having run.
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

/**
 * <p>
 * 功能详解：手机号码验证<br />
 */
public class VirifiedPhoneActivity extends MySwipeBackActivity {
	
	/**
	 * The three inputs are read as raw text by the listener, and ok_text is clickable only while
	 * all three hold non-blank text.
	 */
	private EditText phone_edit, code_edit, password_edit;
	private FrameLayout get_verify_code_layout;
	private TextView get_verify_code_text;
	private ImageView set_password_image;
	private TextView ok_text;
	
	/**
	 * Each countdown tick goes to the listener's onCountTime, and the end of the count goes to
	 * onCountOver.
	 */
	private CountTimeLogic mCountTimeLogic;
	private ProgressDialog mProgressDialog;
	private VirifiedPhoneLogic mLogic; 
	
	// 密码是否可见
	private boolean isChecked;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_virified_phone);
		// init must run after setContentView, because every findViewById call in it needs the
		// inflated layout.
		this.init();
	}
	
	@Override
	protected void onDestroy() {
		// The countdown is stopped first so no later tick changes views of a destroyed activity.
		// The receiver registered in init is then released.
		mCountTimeLogic.stopCount();
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	
	/**
	 * <p>
	 * 功能详解：初始化<br />
	 */
	private void init(){
		// EditText控件
		this.phone_edit = (EditText)this.findViewById(R.id.phone_edit);
		this.code_edit = (EditText)this.findViewById(R.id.code_edit);
		this.password_edit = (EditText)this.findViewById(R.id.password_edit);
		// View、TextView
		this.get_verify_code_layout = (FrameLayout)this.findViewById(R.id.get_verify_code_layout);
		this.get_verify_code_text = (TextView)this.findViewById(R.id.get_verify_code_text);
		this.set_password_image = (ImageView)this.findViewById(R.id.set_password_image);
		this.ok_text = (TextView)this.findViewById(R.id.ok_text);
		// 事件监听
		VirifiedPhoneListener mListener = new VirifiedPhoneListener();
		this.findViewById(R.id.back_image).setOnClickListener(mListener);
		this.get_verify_code_layout.setOnClickListener(mListener);
		this.set_password_image.setOnClickListener(mListener);
		this.ok_text.setOnClickListener(mListener);
		this.phone_edit.addTextChangedListener(mListener);
		this.code_edit.addTextChangedListener(mListener);
		this.password_edit.addTextChangedListener(mListener);
		// The same listener instance serves the views, the countdown and the progress dialog, so
		// all of their events reach the one switch.
		this.mCountTimeLogic = new CountTimeLogic(new Handler(), mListener);
		this.mProgressDialog = new ProgressDialog(this, mListener);
		// 逻辑对象
		this.mLogic = new VirifiedPhoneLogic(this);
		// Registering here lets replies to requests sent from this screen reach mLogic while it is
		// open.
		this.mLogic.onRegisterReceiver();
		this.isChecked = false;
		// 初始化密码可见
		this.onSetPwdVisible(isChecked);
		// All fields are empty at start, so the OK button starts disabled.
		this.onSetClickable();
	}
	
	/**
	 * <p>
	 * 功能详解：开始验证码倒计时<br />
	 */
	protected void startCount(){
		// The logic calls this after a successful code request. It disables the button and shows
		// 60 at once, so the label is correct before the first tick arrives.
		this.get_verify_code_layout.setClickable(false);
		this.get_verify_code_layout.setFocusable(false);
		this.get_verify_code_text.setText(this.getString(R.string.verify_code_reget, 60));
		this.get_verify_code_layout.setBackgroundResource(R.drawable.get_verify_code_not_bg);
		// The 60 here matches the starting value shown on the label above.
		this.mCountTimeLogic.startCount(60);
	}
	
	/**
	 * <p>
	 * 功能详解：恢复获取验证码按钮<br />
	 */
	private void onGetVerfyCode(){
		// Reached from onCountOver, this turns the button back into a clickable "get code" button
		// with its normal background.
		this.get_verify_code_text.setText(R.string.verify_code_get);
		this.get_verify_code_layout.setClickable(true);
		this.get_verify_code_layout.setFocusable(true);
		this.get_verify_code_layout.setBackgroundResource(R.drawable.get_verify_code_bg);
	}
	
	/**
	 * <p>
	 * 功能详解：设置密码是否可见<br />
	 */
	protected void onSetPwdVisible(boolean isChecked){
		// When true, the field shows plain text and the visible icon. When false, it masks input
		// and shows the hidden icon.
		if (isChecked) {
			this.password_edit.setInputType(InputType.TYPE_CLASS_TEXT|
					InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			this.set_password_image.setImageResource(R.drawable.set_password_icon);
		} else {
			this.password_edit.setInputType(InputType.TYPE_CLASS_TEXT|
					InputType.TYPE_TEXT_VARIATION_PASSWORD);
			this.set_password_image.setImageResource(R.drawable.set_not_password_icon);
		}
	}
	
	/**
	 * <p>
	 * 功能详解：显示进度框<br />
	 * 参数说明：resid:显示文字<br />
	 */
	protected void onShowProgressDialog(int resid){
		// The logic calls this before sending a request and cancels it when the reply arrives.
		this.mProgressDialog.showDialog("", resid);
	}
	
	/**
	 * <p>
	 * 功能详解：取消进度框<br />
	 */
	protected void onCancelProgressDialog() {
		this.mProgressDialog.cancelDialog();
	}
	
	/**
	 * <p>
	 * 功能详解：设置是否可点击<br />
	 */
	protected void onSetClickable(){
		// Trimming makes whitespace-only input count as empty, so a phone field of "   " keeps the
		// button disabled. Length rules are checked later in the logic.
		if (password_edit.getText().toString().trim().length() > 0 
				&& phone_edit.getText().toString().trim().length() > 0 
				&& code_edit.getText().toString().trim().length() > 0) {
			ok_text.setBackgroundResource(R.drawable.click_bg_selector);
			ok_text.setClickable(true);
		} else {
			ok_text.setBackgroundResource(R.drawable.click_null_bg);
			ok_text.setClickable(false);
		}
	}
	
	class VirifiedPhoneListener implements View.OnClickListener, ProgressDialog.CancelListener,
			CountTimeLogic.OnCountTimeListener, TextWatcher {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				VirifiedPhoneActivity.this.finish();
				break;
				
			case R.id.get_verify_code_layout:
				// The text is passed untrimmed. The logic ignores anything not exactly 11
				// characters, so a 10-digit number does nothing and shows no message.
				VirifiedPhoneActivity.this.mLogic.onGetLogicMobilePhoneVerifyCode(phone_edit.getText().toString());
				break;
				
			case R.id.ok_text:
				VirifiedPhoneActivity.this.mLogic.onMobilePhoneVirified(phone_edit.getText().toString(), 
						code_edit.getText().toString(), password_edit.getText().toString());
				break;
				
			case R.id.set_password_image:
				// Flipping the shared field makes repeated taps alternate between masked and
				// visible.
				isChecked = !isChecked;
				VirifiedPhoneActivity.this.onSetPwdVisible(isChecked);
				break;
				
			default:
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			// Only the dialog is closed on cancel. A reply that arrives later still goes to the
			// logic.
			VirifiedPhoneActivity.this.mProgressDialog.cancelDialog();
		}

		@Override
		public void onCountTime(int count) {
			// Each tick rewrites the label with the remaining count and keeps the disabled
			// background.
			VirifiedPhoneActivity.this.get_verify_code_text.setText(
					VirifiedPhoneActivity.this.getString(R.string.verify_code_reget, count));
			VirifiedPhoneActivity.this.get_verify_code_layout.setBackgroundResource(
					R.drawable.get_verify_code_not_bg);
		}

		@Override
		public void onCountOver() {
			VirifiedPhoneActivity.this.onGetVerfyCode();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Every edit in any of the three fields re-runs the check that enables the OK button.
			VirifiedPhoneActivity.this.onSetClickable();
		}
	}
}
