/*
 * Runs the phone-number registration screen. One inner listener takes every click, text edit,
 * countdown tick and dialog cancel, and forwards verify-code and register requests to
 * RegisterLogic. RegisterLogic reports back through startCount and the progress-dialog methods.
 * The confirm button is enabled only while all three fields hold non-blank text. The verify-code
 * button stays disabled through a 60-step countdown run by CountTimeLogic. The receiver registered
 * in init is unregistered in onDestroy.
 */
package com.brarotec.register;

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

import com.brarotec.MyLoginActivity;
import com.brarotec.R;

import org.brarotec.dialog.ProgressDialog;
import org.brarotec.logic.CountTimeLogic;

public class RegisterActivity extends MyLoginActivity {
	private EditText phone_edit, code_edit, password_edit; // 输入的手机号，验证码，密码
	private FrameLayout get_verify_code_layout; // 获取验证码
	private TextView get_verify_code_text, ok_text; // 获取验证码显示的文字，确定
	private ImageView set_password_image; // 设置密码可见或不可见
	/**
	 * Starts false in init, so the password is masked when the screen first shows; each tap on
	 * set_password_image flips it.
	 */
	private boolean isChecked; // 是否显示明文的密码
	private CountTimeLogic mCountTimeLogic; // 倒计时逻辑
	private ProgressDialog mProgressDialog; // 进度框
	private RegisterLogic mLogic; // 注册逻辑

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown and unregisters the receiver that init registered, so no result
		// broadcast reaches RegisterLogic after the activity is torn down.
		mCountTimeLogic.stopCount();
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	// 初始化数据
	private void init() {
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		code_edit = (EditText) findViewById(R.id.code_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);
		get_verify_code_layout = (FrameLayout) findViewById(R.id.get_verify_code_layout);
		get_verify_code_text = (TextView) findViewById(R.id.get_verify_code_text);
		set_password_image = (ImageView) findViewById(R.id.set_password_image);
		ok_text = (TextView) findViewById(R.id.ok_text);

		// A single listener object serves all five clickable views and all three fields, so every
		// callback works on this activity's own fields.
		RegisterPhoneListener listener = new RegisterPhoneListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.protocol_text).setOnClickListener(listener);
		get_verify_code_layout.setOnClickListener(listener);
		set_password_image.setOnClickListener(listener);
		ok_text.setOnClickListener(listener);

		phone_edit.addTextChangedListener(listener);
		code_edit.addTextChangedListener(listener);
		password_edit.addTextChangedListener(listener);

		mCountTimeLogic = new CountTimeLogic(new Handler(), listener);
		mProgressDialog = new ProgressDialog(this, listener);
		// RegisterLogic keeps this activity and calls back into its views and dialog, so it is
		// created only after the views and the dialog exist.
		mLogic = new RegisterLogic(this);
		mLogic.onRegisterReceiver();

		// Applies the masked password and the disabled confirm button once here, because no
		// text-change event has fired yet.
		isChecked = false;
		onSetPwdVisible(isChecked);
		onSetClickable();
	}

	// 按钮点击事件
	class RegisterPhoneListener implements View.OnClickListener,
			ProgressDialog.CancelListener, CountTimeLogic.OnCountTimeListener, TextWatcher {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.protocol_text:
				mLogic.onGotProtocol();
				break;
			case R.id.set_password_image:
				isChecked = !isChecked;
				onSetPwdVisible(isChecked);
				break;
			case R.id.ok_text:
				// Passes the raw field text; the length checks on the phone and password happen in
				// RegisterLogic.
				mLogic.onMobilePhoneRegister(phone_edit.getText().toString(),
						code_edit.getText().toString(), password_edit.getText()
								.toString());
				break;
			case R.id.get_verify_code_layout:
				mLogic.onGetMobilePhoneVerifyCode(phone_edit.getText()
						.toString());
				break;
			default:
				break;
			}

		}

		@Override
		public void onCancel(String tag) {
			// Cancelling the progress dialog only closes it; a reply that arrives later is still
			// handled by RegisterLogic.
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onCountTime(int count) {
			// Each tick shows the remaining count in the reget text and keeps the greyed
			// background that startCount set.
			get_verify_code_text.setText(getString(R.string.verify_code_reget,
					count));
			get_verify_code_layout
					.setBackgroundResource(R.drawable.get_verify_code_not_bg);
		}

		@Override
		public void onCountOver() {
			// When the countdown ends, the verify-code button is made usable again.
			onGetVerfyCode();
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
			// Any edit in any of the three fields rechecks whether the confirm button may be
			// enabled.
			onSetClickable();
		}
	}

	/**
	 * 获取验证码倒计时
	 */
	protected void startCount() {
		// Makes the verify-code button unclickable so that no new request can be sent during the
		// countdown. RegisterLogic calls this only after a successful verify-code reply.
		get_verify_code_layout.setClickable(false);
		get_verify_code_layout.setFocusable(false);
		// Shows 60 right away so the button displays the full count before CountTimeLogic reports
		// a tick. This value must match the 60 passed to startCount below.
		get_verify_code_text.setText(getString(R.string.verify_code_reget,
				60));
		get_verify_code_layout
				.setBackgroundResource(R.drawable.get_verify_code_not_bg);
		mCountTimeLogic.startCount(60);
	}

	/**
	 * 重新获取验证码
	 */
	private void onGetVerfyCode() {
		// Reverses each change startCount made: the text, clickable, focusable and the background.
		get_verify_code_text.setText(R.string.verify_code_get);
		get_verify_code_layout.setClickable(true);
		get_verify_code_layout.setFocusable(true);
		get_verify_code_layout.setBackgroundResource(R.drawable.get_verify_code_bg);
	}

	/**
	 * 设置密码是否可见 <br/>
	 * true:可见 <br/>
	 * false:不可见
	 */
	protected void onSetPwdVisible(boolean isChecked) {
		// The visible-password variation shows plain text and the password variation masks it. The
		// icon is switched to match the current state.
		if (isChecked) {
			password_edit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			set_password_image.setImageResource(R.drawable.set_password_icon);
		} else {
			password_edit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			set_password_image
					.setImageResource(R.drawable.set_not_password_icon);
		}
	}

	/**
	 * 显示进度框
	 */
	protected void onShowProgressDialog(int resid) {
		// Passes an empty title, so only the message from the resource id is given.
		mProgressDialog.showDialog("", resid);
	}

	/**
	 * 取消进度框
	 */
	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	/**
	 * 设置按钮是否可点击
	 */
	protected void onSetClickable() {
		// Trims each field, so a field holding only spaces counts as empty. For example, a phone
		// field of "   " keeps the button disabled.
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
}
