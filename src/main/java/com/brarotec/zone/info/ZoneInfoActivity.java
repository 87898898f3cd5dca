/*
 * Shows a single zone post together with its reply list and lets the user like it, reply to it,
 * open its media or delete it. init builds the views, the dialogs, the reply input, then
 * ZoneInfoLogic and the adapter, and ends by calling onInitData to start loading. One inner
 * listener object takes clicks, footer-load requests, dialog buttons and sent replies, and passes
 * each to the logic. The logic calls back into the protected methods at the bottom to change
 * visibility, dialogs, the list and the keyboard.
 */
package com.brarotec.zone.info;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.brarotec.shortvideo.info.ReplyNewLogic;
import com.brarotec.view.CustomListView;

import org.brarotec.dialog.ProgressDialog;
import org.brarotec.dialog.PromptDialog;

public class ZoneInfoActivity extends MySwipeBackActivity {

	private CustomListView data_list;
	private View reply_layout;
	private TextView detele_text;

	private ZoneInfoAdapter mAdapter;
	private ZoneInfoLogic mLogic;
	private PromptDialog mPromptDialog;
	private ProgressDialog mProgressDialog;
	/**
	 * Drives the reply input area inside reply_layout and reports sent text through
	 * OnSendListener.onSend.
	 */
	private ReplyNewLogic mReplyNewLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zone_info);

		init();
	}

	@Override
	protected void onDestroy() {
		// The receiver was registered by onInitData during init, so it is released before the
		// activity is torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		detele_text = (TextView) findViewById(R.id.detele_text);
		reply_layout = findViewById(R.id.reply_layout);
		data_list = (CustomListView) findViewById(R.id.data_list);
		// A transparent selector removes the press highlight on list rows.
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// The footer starts locked; onSetFooterLock clears the lock when a reply-list response
		// carries flag 1.
		data_list.setHeaderLock(false);
		data_list.setFooterLock(true);
		// A single listener instance serves the back button, the delete text, the list footer,
		// both dialogs and the reply input.
		ZoneInfoListener mListener = new ZoneInfoListener();
		findViewById(R.id.back_image).setOnClickListener(mListener);
		detele_text.setOnClickListener(mListener);
		data_list.setOnFootListener(mListener);

		mPromptDialog = new PromptDialog(this, mListener);
		mProgressDialog = new ProgressDialog(this, mListener);
		mReplyNewLogic = new ReplyNewLogic(this, reply_layout, mListener);

		// The logic must exist before the adapter, which reads all row data from it, and
		// onInitData runs last so responses find the adapter already attached.
		mLogic = new ZoneInfoLogic(this);
		mAdapter = new ZoneInfoAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);

		mLogic.onInitData();
	}

	class ZoneInfoListener implements View.OnClickListener, CustomListView.OnFootListener,
			PromptDialog.OnPromptListener, ProgressDialog.CancelListener, ReplyNewLogic.OnSendListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				mReplyNewLogic.hideKeyBroad();
				finish();
				break;
			case R.id.detele_text:
				mReplyNewLogic.hideKeyBroad();
				// The "delete" tag comes back in onPromptRightListener, and only that tag triggers
				// the deletion.
				mPromptDialog.showDialog("delete", R.string.delete_zone_prompt, R.string.cancel_text, R.string.ok_text);
				break;
			default:
				break;
			}
		}

		/**
		 * Asks the logic for the next page of replies, which starts at the number already loaded.
		 */
		public void onFootLoading() {
			mLogic.onFootLoading();
		}

		public boolean onFootComplete() {

			return false;
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			mPromptDialog.cancelDialog();
			if (tag.equals("delete")) {
				mLogic.onDeleteZone();
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onSend(String msg) {
			mLogic.onSendReply(msg);
		}

	}

	/**
	 * Called by the logic with View.GONE when the post's owner is not the logged-in user, hiding
	 * the delete action.
	 */
	protected void onSetVisibility(int visibility) {
		detele_text.setVisibility(visibility);
	}

	protected void onShowProgressDialog(int resid) {
		mProgressDialog.showDialog("", resid);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	protected void onRefreshComplete() {
		data_list.onRefreshComplete();
	}

	protected void onSetFooterLock() {
		data_list.setFooterLock(false);
	}

	protected void hideKeyBroad() {
		mReplyNewLogic.hideKeyBroad();
	}

}
