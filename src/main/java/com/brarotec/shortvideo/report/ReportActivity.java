/*
 * Hosts the report screen. It wires its views to one ReportListener, creates ReportLogic to send
 * reports and handle replies, and creates LebelLogic for the label panel, which it opens at start.
 * Picking a label fills the type field, and submit passes type and text to ReportLogic.
 * ReportLogic calls onShowProgressDialog and onCancelProgressDialog around the network round trip.
 */
package com.brarotec.shortvideo.report;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.brarotec.view.ChildGridView;

import org.brarotec.dialog.ProgressDialog;

public class ReportActivity extends MySwipeBackActivity
{
	private ProgressDialog mProgressDialog;
	private TextView report_type_text;
	private TextView num_text;
	private EditText report_edit;
	private LinearLayout report_lebel_layout;
	private ImageView report_lebel_triangle;
	private ReportLogic mLogic;
	private LebelLogic mLebelLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_report);
		this.init();
	}

	@Override
	protected void onDestroy()
	{
		// Releases the receiver registered in init before the superclass tears the activity down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init()
	{
		report_type_text = (TextView) this.findViewById(R.id.report_type_text);
		report_lebel_layout = (LinearLayout) findViewById(R.id.report_lebel_layout);
		report_lebel_triangle = (ImageView) findViewById(R.id.report_lebel_triangle);
		report_edit = (EditText) findViewById(R.id.report_edit);
		num_text = (TextView) findViewById(R.id.num_text);
		final ChildGridView report_lebel_grid = (ChildGridView) findViewById(R.id.report_lebel_grid);
		ReportListener listener = new ReportListener();
		this.findViewById(R.id.back_image).setOnClickListener(listener);
		this.findViewById(R.id.report_type_layout).setOnClickListener(listener);
		this.findViewById(R.id.submit_text).setOnClickListener(listener);
		report_edit.addTextChangedListener(listener);
		mProgressDialog = new ProgressDialog(this, listener);
		// ReportLogic must exist before LebelLogic because the label panel is filled from its
		// getReports array.
		mLogic = new ReportLogic(this);
		mLebelLogic = new LebelLogic(this, report_lebel_triangle,
				report_lebel_layout, report_lebel_grid, mLogic.getReports(),
				listener);
		// Replies are registered for before any submit can send a request; since isShow starts
		// false, the following toggle opens the label panel.
		mLogic.onRegisterReceiver();
		mLebelLogic.onShowDismiss();
	}

	/**
	 * One object acts as click handler, label listener, text watcher and dialog cancel handler, so
	 * every callback reaches the activity through it.
	 */
	class ReportListener implements View.OnClickListener,
			LebelLogic.OnLebelSelecteListener, TextWatcher,
			ProgressDialog.CancelListener
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.back_image:
				ReportActivity.this.finish();
				break;
			case R.id.submit_text:
				// ReportLogic rejects an empty type or empty content before anything is sent.
				mLogic.onSubmit(report_type_text.getText().toString(),
						report_edit.getText().toString());
				break;
			case R.id.report_type_layout:
				mLebelLogic.onShowDismiss();
				break;
			}

		}

		@Override
		public void onLebelSelected(String lebel)
		{
			report_type_text.setText(lebel);

		}

		@Override
		public void afterTextChanged(Editable s)
		{

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
			// Only the displayed count is capped: with 150 characters typed the counter still
			// reads 140/140.
			int len = s.length();
			if (len > 140)
			{
				len = 140;
			}
			num_text.setText(new StringBuilder().append(len).append("/140")
					.toString());

		}

		@Override
		public void onCancel(String tag)
		{
			mProgressDialog.cancelDialog();

		}
	}

	/**
	 * Called by ReportLogic once a report passes validation, and paired with
	 * onCancelProgressDialog when a reply arrives.
	 */
	protected void onShowProgressDialog()
	{
		mProgressDialog.showDialog("", R.string.audir_processing);
	}

	protected void onCancelProgressDialog()
	{
		mProgressDialog.cancelDialog();
	}

}
