/*
 * Lets the user edit the mood text with a live length counter and save it. init wires one listener
 * to the back and save buttons, the edit field and the progress dialog, then creates the logic
 * object, which fills the field with the stored mood and registers for server replies. The logic
 * calls back into onShowContent and the progress methods, and onDestroy must unregister through
 * the same logic object before the activity goes away.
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

// 编辑心情界面
public class MoodModifyActivity extends MySwipeBackActivity {

	private EditText content_edit;
	private TextView num_text;

	private ProgressDialog mProgressDialog;
	private MoodModifyLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mood_modify);
		init();
	}

	@Override
	protected void onDestroy() {
		// Unregister before super so the receiver registered in init does not outlive the
		// activity.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		content_edit = (EditText) findViewById(R.id.content_edit);
		num_text = (TextView) findViewById(R.id.num_text);
		MoodModifyListener listener = new MoodModifyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.save_text).setOnClickListener(listener);
		content_edit.addTextChangedListener(listener);
		mProgressDialog = new ProgressDialog(this, listener);
		// The logic constructor calls onShowContent, so content_edit must be found before this
		// line.
		mLogic = new MoodModifyLogic(this);
		mLogic.onRegisterReceiver();
	}

	protected void onShowContent(String content) {
		content_edit.setText(content);
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	class MoodModifyListener implements View.OnClickListener, ProgressDialog.CancelListener, TextWatcher {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.save_text:
				mLogic.onUpdateUserBaseInfo(content_edit.getText().toString());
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
			// The counter caps at 30, so typing 35 characters still shows "30/30".
			if (len > 30)
				len = 30;
			num_text.setText(len + "/30");
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
