/*
 * Screen for changing the logged-in user's password. It collects the current and new password,
 * lets the user toggle whether each is shown, and enables the confirm button only while both
 * fields hold non-blank text. init attaches one inner listener to the clicks, the text changes and
 * the progress-dialog cancel, then creates ChangePassLogic and registers its receiver. Confirm
 * hands the trimmed inputs to the logic, which later calls back into onShowProgressDialog,
 * onCancelProgressDialog and finish. The two visibility flags live on the activity; the listener
 * flips one before the matching onSet...Visible call redraws its field.
 */
package com.brarotec.pass;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;

import org.brarotec.dialog.ProgressDialog;

//修改密码
public class ChangePassActivity extends MySwipeBackActivity {

	/**
	 * Created in init with the shared listener as its cancel callback, and shown while a change
	 * request waits for its reply.
	 */
	private ProgressDialog mProgressDialog;
	
	private ChangePassLogic mLogic;
	
	private EditText password_edit;
	private EditText new_password_edit;
	private ImageView set_password_image;
	private ImageView set_new_password_image;
	private TextView ok_text;
	
	/**
	 * isChecked and isNewChecked are true when the matching field shows plain text; both start
	 * false in init.
	 */
	private boolean isChecked;
	private boolean isNewChecked;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_change_pass);
	
		init();
	}
	
	private void init()
	{
		password_edit = (EditText) findViewById(R.id.password_edit);
		new_password_edit = (EditText) findViewById(R.id.new_password_edit);
		set_password_image = (ImageView) findViewById(R.id.set_password_image);
		set_new_password_image = (ImageView) findViewById(R.id.set_new_password_image);
		ok_text = (TextView) findViewById(R.id.ok_text);
		
		ChangePassListener mListener = new ChangePassListener();
		
		findViewById(R.id.back_image).setOnClickListener(mListener);
		
		ok_text.setOnClickListener(mListener);
		set_password_image.setOnClickListener(mListener);
		set_new_password_image.setOnClickListener(mListener);
		
		password_edit.addTextChangedListener(mListener);
		new_password_edit.addTextChangedListener(mListener);
		
		mProgressDialog = new ProgressDialog(this, mListener);
		
		// The logic keeps a reference to this activity so it can drive the dialog and finish the
		// screen. Registering its receiver here lets replies reach onRevUserChangePassword while
		// the screen is open.
		mLogic = new ChangePassLogic(this);
		mLogic.onRegisterReceiver();
		
		isChecked = false;
		// Applying the false flags right away gives both fields the masked input type and the
		// matching icon before any typing.
		this.onSetPwdVisible(isChecked);
		
		isNewChecked = false;
		this.onSetNewPwdVisible(isNewChecked);
		
		// Evaluated once at start, so with both fields empty the confirm button begins
		// unclickable.
		this.onSetClickable();
	}
	
	protected void onSetPwdVisible(boolean isChecked)
	{
		if(isChecked) 
		{
			// Visible mode sets only the visible-password variation, while hidden mode combines
			// the text class with the password variation. After the type switch the cursor is put
			// back at the end of the existing text.
			password_edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			set_password_image.setImageResource(R.drawable.set_password_icon);
			password_edit.setSelection(password_edit.getText().length());
		}else
		{
			password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			set_password_image.setImageResource(R.drawable.set_not_password_icon);
			password_edit.setSelection(password_edit.getText().length());
		}
	}
	
	
	protected void onSetNewPwdVisible(boolean isChecked)
	{
		if(isChecked) 
		{
			new_password_edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			set_new_password_image.setImageResource(R.drawable.set_password_icon);
			new_password_edit.setSelection(new_password_edit.getText().length());
		}else
		{
			new_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			set_new_password_image.setImageResource(R.drawable.set_not_password_icon);
			new_password_edit.setSelection(new_password_edit.getText().length());
		}
	}
	
	protected void onShowProgressDialog()
	{
		mProgressDialog.showDialog("", R.string.audir_processing);
	}
	
	protected void onCancelProgressDialog()
	{
		mProgressDialog.cancelDialog();
	}
	
	/**
	 * A field counts as filled only after trimming, so "   " in either one keeps the null
	 * background and clickable false. This runs on every text change.
	 */
	protected void onSetClickable()
	{
		if((password_edit.getText().toString().trim().length() > 0)
				&&(new_password_edit.getText().toString().trim().length() > 0))
		{
			ok_text.setBackgroundResource(R.drawable.click_bg_selector);
			ok_text.setClickable(true);
		}else
		{
			ok_text.setBackgroundResource(R.drawable.click_null_bg);
			ok_text.setClickable(false);
		}
	}

	/**
	 * A single instance serves confirm, back, both eye icons, both text fields and the progress
	 * dialog; onClick dispatches on the view id.
	 */
	class ChangePassListener implements View.OnClickListener , ProgressDialog.CancelListener , TextWatcher
	{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
				case R.id.ok_text:
					// Both inputs are trimmed before they are sent, so surrounding spaces never
					// become part of a password. Length checks happen in the logic.
					mLogic.onUserChangePassword(password_edit.getText().toString().trim(), 
							new_password_edit.getText().toString().trim());
					break;
					
				case R.id.set_password_image:
					// Same as negating the flag. The state changes before the field is redrawn
					// from it.
					isChecked = !isChecked ? true:false;
					
					onSetPwdVisible(isChecked);
					break;
				case R.id.set_new_password_image:
					isNewChecked = !isNewChecked ? true:false;
					onSetNewPwdVisible(isNewChecked);
					break;
					
				case R.id.back_image:
					ChangePassActivity.this.finish();
					break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			// The same watcher is attached to both fields, so an edit in either one re-evaluates
			// the button.
			onSetClickable();
		}

		@Override
		public void afterTextChanged(Editable s) {
			
			
		}

		@Override
		public void onCancel(String tag) {
			
			mProgressDialog.cancel();
		}
	}
}
