/*
 * Collects the fields of a new event, lets the user pick start and end times, and hands everything
 * to CreateEventLogic, which validates the input, drives payment and sends the request. One inner
 * listener receives every callback: view clicks, text changes, the picker's time, the pay dialog's
 * choice, the pay loader's result and progress-dialog cancellation, and routes each to the logic.
 * The logic calls back through the protected onShow, onCancel and onPayLoader methods to update
 * views and dialogs. The logic's broadcast receiver is registered at the end of init and
 * unregistered in onDestroy, so the two calls must stay paired.
 */
package com.brarotec.event.create;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;

import org.brarotec.dialog.DateTimePickerMenu;
import org.brarotec.dialog.PayDialog;
import org.brarotec.dialog.ProgressDialog;
import org.brarotec.logic.TextLogic;
import org.brarotec.recharge.PayLoader;

public class CreateEventActivity extends MySwipeBackActivity {

	private EditText content_edit;
	private TextView num_text;
	private TextView start_time_text;
	private TextView end_time_text;
	private EditText addr_edit;
	private EditText need_edit;
	private EditText price_edit;

	/**
	 * Owns the EventItem being built; the time pickers read the item's current times through it.
	 */
	private CreateEventLogic mLogic;
	
	private DateTimePickerMenu mPickerMenu;
	private ProgressDialog mProgressDialog;
	private PayDialog mPayDialog;
	private PayLoader mPayLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_event);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering before super means the receiver registered in init stops calling into the
		// logic once the activity is being destroyed.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init()
	{
		content_edit = (EditText)findViewById(R.id.content_edit);
		num_text = (TextView)findViewById(R.id.num_text);
		start_time_text = (TextView)findViewById(R.id.start_time_text);
		end_time_text = (TextView)findViewById(R.id.end_time_text);
		addr_edit = (EditText)findViewById(R.id.addr_edit);
		need_edit = (EditText)findViewById(R.id.need_edit);
		price_edit = (EditText)findViewById(R.id.price_edit);

		CreateEventListener listener=new CreateEventListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		start_time_text.setOnClickListener(listener);
		end_time_text.setOnClickListener(listener);
		content_edit.addTextChangedListener(listener);
		
		// Dialogs, picker and loader all report back to the same listener, and the logic is
		// created last so its receiver is registered only after every view and dialog it may call
		// back into exists.
		mProgressDialog = new ProgressDialog(CreateEventActivity.this, listener);
		mPayDialog = new PayDialog(CreateEventActivity.this, listener);
		mPickerMenu = new DateTimePickerMenu(CreateEventActivity.this, null, listener);
		mPayLoader = new PayLoader(CreateEventActivity.this, listener);
		mLogic = new CreateEventLogic(CreateEventActivity.this);
		mLogic.onRegisterReceiver();
	}
	
	protected void onShowStartTime(String start_time)
	{
		start_time_text.setText(start_time);
	}
	
	protected void onShowEndTime(String end_time)
	{
		end_time_text.setText(end_time);
	}
	
	protected void onShowProgressDialog()
	{
		mProgressDialog.showDialog("", R.string.audir_processing);
	}
	
	protected void onCancelProgressDialog()
	{
		mProgressDialog.cancelDialog();
	}
	
	protected void onShowDialog(int num)
	{
		// num is the total cost computed by the logic: need times the scaled per-person price.
		mPayDialog.showDialog("", num);
	}
	
	protected void onPayLoader(int pid, int price)
	{
		// The outcome comes back to the listener's onPayComplete.
		mPayLoader.onPayLoader(pid, price);
	}

	class CreateEventListener implements View.OnClickListener, TextWatcher, ProgressDialog.CancelListener,
	PayDialog.OnPayListener, DateTimePickerMenu.OnDateTimeListener, PayLoader.OnPayLinstener
	{

		@Override
		public void onClick(View v) {
			// The soft keyboard is hidden before any branch runs, with addr_edit passed as the
			// view for the hide call.
			TextLogic.getIntent().hideKeyBroad(getApplicationContext(), addr_edit);
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.start_time_text:
				// The tag "start" or "end" returns unchanged in onDateTime, which uses it to
				// choose which time to set; the item's stored time is passed along to the picker.
				mPickerMenu.onShowMenu("start", mLogic.getEventItem().getStart_time());
				break;
			case R.id.end_time_text:
				mPickerMenu.onShowMenu("end", mLogic.getEventItem().getEnd_time());
				break;
			case R.id.create_text:
				// Fields are trimmed, so content or an address made only of spaces counts as empty
				// during validation.
				mLogic.onCreateEvent(content_edit.getText().toString().trim(), 
						addr_edit.getText().toString().trim(), 
						need_edit.getText().toString().trim(), 
						price_edit.getText().toString().trim());
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only the counter display is capped: 1200 characters show as "1000/1000".
			int num = s.length();
			if(num > 1000)
			{
				num = 1000;
			}
			num_text.setText(num + "/1000");
		}

		@Override
		public void afterTextChanged(Editable s) {}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onPay(String tag, int pid ,int price) {
			// The chosen payment id and amount go to the logic, which decides between the pay
			// loader and direct creation.
			mLogic.onPay(pid, price);
		}

		@Override
		public void onDateTime(String tag, long time) {
			// Any tag other than "start" or "end" is ignored.
			if(tag.equals("start"))
			{
				mLogic.onStartTime(time);
			}
			else if(tag.equals("end"))
			{
				mLogic.onEndTime(time);
			}
		}

		@Override
		public void onPayComplete(boolean success, int pid) {
			// pid is dropped because the logic only needs to know whether payment succeeded.
			mLogic.onPayComplete(success);
		}
	}
}
