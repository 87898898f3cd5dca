/*
 * Settings screen that binds its views and passes every user action to SetLogic. SetLogic calls
 * back through the protected onShow methods to fill in the phone, cache size, push switch and
 * password row. One PromptDialog serves both clearing the cache and logging out; the two are told
 * apart by the tag passed to showDialog.
 */
package com.brarotec.set;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.brarotec.view.SlipButton;

import org.brarotec.dialog.ProgressDialog;
import org.brarotec.dialog.PromptDialog;

public class SetActivity extends MySwipeBackActivity {
	private TextView phone_text;
	private TextView clear_cache_num_text;
	private SlipButton recv_msg_slip;
	private LinearLayout set_password_layout;
	private SetLogic mLogic;
	private PromptDialog mPromptDialog;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the data each time the screen returns, for example after binding a phone, so
		// the phone text and password row stay current. On first start this runs twice, once from
		// init and once here.
		mLogic.onInitData();
	}

	private void init() {
		recv_msg_slip = (SlipButton) findViewById(R.id.recv_msg_slip);
		set_password_layout = (LinearLayout) findViewById(R.id.set_password_layout);
		phone_text = (TextView) findViewById(R.id.phone_text);
		clear_cache_num_text = (TextView) findViewById(R.id.clear_cache_num_text);
		SetListener listener = new SetListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.anchor_apply_text).setOnClickListener(listener);
		set_password_layout.setOnClickListener(listener);
		recv_msg_slip.setOnChangedListener(listener);
		findViewById(R.id.phone_binding_layout).setOnClickListener(listener);
		findViewById(R.id.about_text).setOnClickListener(listener);
		findViewById(R.id.clear_cache_layout).setOnClickListener(listener);
		findViewById(R.id.annul_text).setOnClickListener(listener);
		mPromptDialog = new PromptDialog(this, listener);
		mProgressDialog = new ProgressDialog(this, listener);
		// Created last because onInitData immediately writes into the views found above.
		mLogic = new SetLogic(this);
		mLogic.onInitData();
	}

	class SetListener implements View.OnClickListener, SlipButton.OnChangedListener,
			PromptDialog.OnPromptListener, ProgressDialog.CancelListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.anchor_apply_text:
				mLogic.onGotAnchorApply();
				break;
			case R.id.set_password_layout:
				mLogic.onGotSetPassWord();
				break;
			case R.id.phone_binding_layout:
				mLogic.onGotBindPhone();
				break;
			case R.id.about_text:
				mLogic.onGotAbout();
				break;
			case R.id.clear_cache_layout:
				// The tag "clean" is what onPromptRightListener checks to tell clearing the cache
				// apart from logging out.
				mPromptDialog.showDialog("clean", R.string.clear_data_prompt,
						R.string.cancel_text, R.string.ok_text);
				break;
			case R.id.annul_text:
				mPromptDialog.showDialog("", R.string.log_out_prompt,
						R.string.cancel_text, R.string.ok_text);
				break;
			default:
				break;
			}
		}

		@Override
		public void onSlipChanged(View v, boolean isLeft) {
			// isLeft means push is closed; SetLogic sends 0 for closed and 1 for open.
			mLogic.onUpdatePushStatus(isLeft);
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			mPromptDialog.cancelDialog();
			// Any tag other than "clean" logs out, so a new use of this prompt needs its own tag
			// and branch.
			if (tag.equals("clean")) {
				mLogic.onClearCache();
			} else {
				mLogic.onSetLogout();
			}
		}

		@Override
		public void onCancel(String tag) {
		}

	}

	protected void onShowPhone(String phone) {
		phone_text.setText(phone);
	}

	protected void onShowNumber(String num) {
		clear_cache_num_text.setText(num);
	}

	protected void onShowVisibility(int visibility) {
		set_password_layout.setVisibility(visibility);
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.clear_processing_text);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected void onShowClose(boolean isClose){
		// true puts the slip on the left, which matches push_type 0 in SetLogic.
		recv_msg_slip.setIsLeft(isClose);
	}
}
