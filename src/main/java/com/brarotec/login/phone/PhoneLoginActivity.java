/*
 * Phone-number login screen whose views all report to one inner listener. Login, register,
 * password recovery and cancellation are handed to a PhoneLoginLogic made in init, which calls
 * back into the protected show and cancel methods to fill fields and show dialogs. The login
 * button stays enabled only while both fields hold non-blank text. The logic registers its
 * broadcast receiver in init and onDestroy unregisters it, so both depend on onCreate having
 * finished.
 */
package com.brarotec.login.phone;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotec.MyLoginActivity;
import com.brarotec.R;

import org.brarotec.dialog.ProgressDialog;
import org.brarotec.dialog.PromptOneDialog;

/**
 * 手机登录
 */
public class PhoneLoginActivity extends MyLoginActivity {
	private EditText account_edit, password_edit;
	private TextView login_text;
	private ImageView set_password_image;
	private ProgressDialog mProgressDialog;
	private PromptOneDialog mPromptOneDialog;
	private PhoneLoginLogic mLogic;
	private boolean isChecked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_login);
		init();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the logic can refill the phone field after the register or find-password
		// screen returns.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		account_edit = (EditText) findViewById(R.id.login_account_edit);
		password_edit = (EditText) findViewById(R.id.login_password_edit);
		login_text = (TextView) findViewById(R.id.login_text);
		set_password_image = (ImageView) findViewById(R.id.set_password_image);

		PhoneLoginListener listener = new PhoneLoginListener();

		findViewById(R.id.back_image).setOnClickListener(listener);
		login_text.setOnClickListener(listener);
		set_password_image.setOnClickListener(listener);

		findViewById(R.id.find_pass_text).setOnClickListener(listener);
		findViewById(R.id.register_text).setOnClickListener(listener);

		account_edit.addTextChangedListener(listener);
		password_edit.addTextChangedListener(listener);

		// Disabled until onSetClickable sees text in both fields; the PhoneLoginLogic constructor
		// may enable it right away when a saved login exists.
		login_text.setClickable(false);
		isChecked = false;
		onSetPwdVisible(isChecked);

		mProgressDialog = new ProgressDialog(this, listener);
		mProgressDialog.setOnProgressListener(listener);
		mPromptOneDialog = new PromptOneDialog(this, listener);

		// Created after the views and dialogs because its constructor may immediately fill the
		// fields from the last saved login.
		mLogic = new PhoneLoginLogic(this);
		mLogic.onRegisterReceiver();
	}

	protected void onShowAccount(String phone) {
		this.account_edit.setText(phone);
	}

	protected void onShowPassword(String password) {
		this.password_edit.setText(password);
	}

	/**
	 * Switches between visible and masked password input and the matching icon, then places the
	 * cursor after the last character in either case.
	 */
	protected void onSetPwdVisible(boolean isChecked) {
		if (isChecked) {
			this.password_edit
					.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			this.set_password_image
					.setImageResource(R.drawable.set_password_icon);
			this.password_edit.setSelection(password_edit.getText().length());
		} else {
			this.password_edit
					.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			this.set_password_image
					.setImageResource(R.drawable.set_not_password_icon);
			this.password_edit.setSelection(password_edit.getText().length());
		}
	}

	/**
	 * Enables the login button, with its active background, only when both trimmed fields are
	 * non-empty; for example, a password of three spaces keeps it disabled.
	 */
	protected void onSetClickable() {
		if (this.password_edit.getText().toString().trim().length() > 0
				&& this.account_edit.getText().toString().trim().length() > 0) {
			this.login_text.setBackgroundResource(R.drawable.click_bg_selector);
			this.login_text.setClickable(true);
		} else {
			this.login_text.setBackgroundResource(R.drawable.click_null_bg);
			this.login_text.setClickable(false);
		}
	}

	protected void onShowProgressDialog() {
		this.mProgressDialog.showDialog("", R.string.login_processing);
	}

	protected void onCancelProgressDialog() {
		this.mProgressDialog.cancelDialog();
	}

	protected void onShowDialog(String promt) {
		mPromptOneDialog.showDialog("", promt, "知道了");
	}

	/**
	 * One listener object serves clicks, text edits, dialog cancel and dismiss, and progress
	 * ticks, so all of them act on the same activity state.
	 */
	class PhoneLoginListener implements View.OnClickListener,
			ProgressDialog.CancelListener,
			PromptOneDialog.OnExistListener, TextWatcher,
			ProgressDialog.OnProgressListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.set_password_image:
				isChecked = !isChecked;
				onSetPwdVisible(isChecked);
				break;
			case R.id.register_text:
				mLogic.onGotRegister();
				break;
			case R.id.find_pass_text:
				mLogic.onGotFindPass();
				break;
			case R.id.login_text:
				mLogic.onLogin(account_edit.getText().toString(),
						password_edit.getText().toString());
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
			mLogic.onCancel();
		}

		@Override
		public void onExistLeftListener(String tag) {
			mPromptOneDialog.cancelDialog();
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
			onSetClickable();
		}

		@Override
		public void onProgress(String tag, long time) {
			// give up the login request after 60 ticks
			if (time > 60L) {
				mProgressDialog.cancelDialog();
				// The logic shows a failure toast and calls the TCP manager's onDestroy; the check
				// is strict, so a tick value of exactly 60 does not trigger it.
				mLogic.onProgress();
			}
		}

	}
}
