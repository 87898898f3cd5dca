/*
 * Screen for converting account cash: it shows either a form for amount, account and name, or the
 * panel for a pending conversion. All work goes to a SquareLogic created in init. That logic sends
 * requests over TCP, receives the replies through a broadcast receiver, and calls back into the
 * protected onShow and progress-dialog methods here.
 */
package com.brarotec.square;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;

import org.brarotec.dialog.ProgressDialog;

/**
 * 兑现记录
 */
public class SquareActivity extends MySwipeBackActivity {
	private EditText square_money_edit, square_number_edit,square_name_edit;
	private TextView square_money_text, square_number_text, square_name_text,submit_text,cash_text,status_cash_text;
	private View square_submit, square_status;
	/**
	 * Created in init during onCreate, so onResume and onDestroy can use it without a null check.
	 */
	private SquareLogic mLogic;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square);
		init();
	}

	@Override
	protected void onResume() {
		// Redraws the cash from the shared user info each time the screen comes back to the front.
		mLogic.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in init, so the receiver is removed before the activity goes
		// away.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		square_submit = findViewById(R.id.include_square_submit);

		square_money_edit = (EditText) findViewById(R.id.square_money_edit);
		square_number_edit = (EditText) findViewById(R.id.square_number_edit);
		square_name_edit = (EditText) findViewById(R.id.square_name_edit);

		square_status = findViewById(R.id.include_square_status);
		square_money_text = (TextView) findViewById(R.id.square_money_text);
		square_number_text = (TextView) findViewById(R.id.square_number_text);
		square_name_text = (TextView) findViewById(R.id.square_name_text);
		submit_text = (TextView) findViewById(R.id.submit_text);
		
		// Both included layouts hold a view with the id cash_text, so each lookup is scoped to its
		// own container to get two distinct views.
		cash_text = (TextView) square_submit.findViewById(R.id.cash_text);
		status_cash_text = (TextView) square_status.findViewById(R.id.cash_text);

		SquareListener listener = new SquareListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		submit_text.setOnClickListener(listener);
		square_money_edit.addTextChangedListener(listener);
		square_number_edit.addTextChangedListener(listener);
		square_name_edit.addTextChangedListener(listener);
		
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic = new SquareLogic(this);
		// The receiver is registered before the record request is sent, so the reply broadcast is
		// not missed. The button state is set last, so it starts disabled while the fields are
		// empty.
		mLogic.onRegisterReceiver();
		mLogic.onGetUserConvertMoneyLog();
		onSetClickable();
	}

	class SquareListener implements View.OnClickListener,
			ProgressDialog.CancelListener,TextWatcher {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.submit_text:
				mLogic.onSubmitSquare(square_money_edit.getText().toString(), square_number_edit.getText().toString(), square_name_edit.getText().toString());
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			// Cancelling the loading dialog also closes the screen.
			mProgressDialog.cancelDialog();
			finish();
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
			// Runs on every edit in any of the three fields, so the submit button always matches
			// the current text.
			onSetClickable();
		}

	}
	
	/**
	 * Enables submit only when all three fields hold non-blank text; for example, a name of three
	 * spaces trims to length 0 and keeps the button disabled.
	 */
	protected void onSetClickable(){
		if(square_money_edit.getText().toString().trim().length()>0&&square_number_edit.getText().toString().trim().length()>0&&square_name_edit.getText().toString().trim().length()>0){
			submit_text.setBackgroundResource(R.drawable.click_bg_selector);
			submit_text.setClickable(true);
		}else{
			submit_text.setBackgroundResource(R.drawable.click_null_bg);
			submit_text.setClickable(false);
		}
	}
	
	/**
	 * true shows the form and hides the status panel; false does the reverse, so exactly one of
	 * them is visible.
	 */
	protected void onShowSquare(boolean isSquare){
		if(isSquare){
			square_submit.setVisibility(View.VISIBLE);
			square_status.setVisibility(View.GONE);
		}else{
			square_submit.setVisibility(View.GONE);
			square_status.setVisibility(View.VISIBLE);
		}
	}
	
	protected void onShowSquare(String money,String number,String name){
		square_money_text.setText(money);
		square_number_text.setText(number);
		square_name_text.setText(name);
	}
	
	protected void onShowBalance(String balance,String cash){
		// The same cash string goes to both panels, so it is correct whichever panel is visible.
		cash_text.setText(cash);
		status_cash_text.setText(cash);
	}
	
	protected void onShowProgressDialog(int resid) {
		mProgressDialog.showDialog("", resid);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}
	
}
