/*
 * Provides a text edit screen built on the nickname layout, with a title, a counter capped at 10
 * and a save button. init wires one listener to the back and save buttons, the field and the
 * progress dialog, then creates TextModifyLogic and registers its receiver, and onDestroy
 * unregisters through it. onShowTitle and onShowName are the hooks for filling the title and the
 * field, and the progress methods show and dismiss the processing dialog.
 */
package com.brarotec.user.modify;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;

import org.brarotec.dialog.ProgressDialog;

// 修改文本界面
public class TextModifyActivity extends MySwipeBackActivity {

	private EditText content_edit;
	private TextView num_text;
	private TextView title_text;

	private ProgressDialog mProgressDialog;
	private TextModifyLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_name_modify);
		init();
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		// title_text comes from the shared layout, so that layout must hold a view with this id.
		title_text = (TextView) findViewById(R.id.title_text);
		content_edit = (EditText) findViewById(R.id.content_edit);
		num_text = (TextView) findViewById(R.id.num_text);
		NameModifyListener listener = new NameModifyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.save_text).setOnClickListener(listener);
		content_edit.addTextChangedListener(listener);
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic = new TextModifyLogic(this);
		mLogic.onRegisterReceiver();
	}

	protected void onShowTitle(String title) {
		title_text.setText(title);
	}

	protected void onShowName(String name) {
		content_edit.setText(name);
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	class NameModifyListener implements View.OnClickListener, ProgressDialog.CancelListener, TextWatcher {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.save_text:
				// The entry is trimmed before saving, as on the nickname screen.
				mLogic.onUpdateUserBaseInfo(content_edit.getText().toString().trim().toString());
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			int len = s.length();
			// The counter stops at 10, so 14 characters still shows "10/10".
			if (len > 10)
				len = 10;
			num_text.setText(len + "/10");
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
