/*
 * Shows a feedback form with a content box and a phone box, and counts typed characters against a
 * 140 limit. Submission goes to FeedbackLogic, which calls back into this activity to show or
 * cancel the progress dialog and to finish it. One listener object handles the back and submit
 * clicks, the dialog's cancel and the content text changes. init registers a receiver that
 * onDestroy unregisters, so init must have run before the activity is destroyed.
 */
package com.brarotec.feedback;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;

import org.brarotec.dialog.ProgressDialog;
import org.brarotec.logic.TextLogic;

/**
 * @说明 意见反馈
 * */
public class FeedbackActivity extends MySwipeBackActivity
{
	private EditText content_edit, phone_edit;
	private TextView num_text;

	private FeedbackLogic mLogic;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		init();
	}

	@Override
	protected void onDestroy()
	{
		// Unregisters the receiver that init registered through FeedbackLogic, so this depends on
		// onCreate having completed init.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init()
	{
		content_edit = (EditText) findViewById(R.id.content_edit);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		num_text = (TextView) findViewById(R.id.num_text);
		FeedbackListener listener = new FeedbackListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.submit_text).setOnClickListener(listener);
		content_edit.addTextChangedListener(listener);
		// The dialog reports cancellation to the same listener, whose onCancel just closes it.
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic = new FeedbackLogic(this);
		// Registers for server reply broadcasts, which keep arriving until onDestroy unregisters
		// the receiver.
		mLogic.onRegisterReceiver();
	}

	protected void onShowProgressDialog()
	{
		mProgressDialog.showDialog("", R.string.audir_processing);
	}

	protected void onCancelProgressDialog()
	{
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing()
	{
		return mProgressDialog.isShowing();
	}

	protected void onShowMood(String mood)
	{
		content_edit.setText(mood);
	}

	class FeedbackListener implements View.OnClickListener, ProgressDialog.CancelListener, TextWatcher
	{
		@Override
		public void onClick(View v)
		{
			// The keyboard is hidden on every click, before the view id is checked.
			TextLogic.getIntent().hideKeyBroad(getApplication(), content_edit);
			switch (v.getId())
			{
			case R.id.back_image:
				finish();
				break;
			case R.id.submit_text:
				mLogic.onGetProblemBack(content_edit.getText().toString(), phone_edit.getText().toString());
				break;
			}

		}

		@Override
		public void onCancel(String tag)
		{
			mProgressDialog.cancelDialog();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// The shown count is capped at 140: for example, 150 characters displays 140/140. The
			// text itself is left unchanged here.
			int len = s.length();
			if (len > 140)
				len = 140;
			num_text.setText(new StringBuilder(String.valueOf(len)).append("/140").toString());
		}

		@Override
		public void afterTextChanged(Editable s)
		{

		}

	}
}
