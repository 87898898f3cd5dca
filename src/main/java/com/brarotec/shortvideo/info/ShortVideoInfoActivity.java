/*
 * Shows one short video's detail screen: a paged list fed by ShortVideoInfoLogic, a reply bar, a
 * gift menu, progress and prompt dialogs and an owner menu. A single inner listener takes the view
 * clicks and helper callbacks and forwards the work to the logic object, while the logic calls
 * back into the protected methods at the end to refresh the list, lock paging, switch the owner or
 * visitor header and open dialogs. init must run in onCreate, since onDestroy relies on the logic
 * and gift menu it creates and unregisters the receiver registered there.
 */
package com.brarotec.shortvideo.info;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.brarotec.gift.GiftItem;
import com.brarotec.gift.GiftMenu;
import com.brarotec.view.CustomListView;

import org.brarotec.dialog.OnMenuItemClickListener;
import org.brarotec.dialog.ProgressDialog;
import org.brarotec.dialog.PromptDialog;
import org.brarotec.dialog.VideoReplyMenu;

public class ShortVideoInfoActivity extends MySwipeBackActivity {

	private View reply_layout;
	private TextView report_text;
	private ImageView more_image;
	private FrameLayout full_video_layout;
	private CustomListView data_list;
	private ShortVideoInfoAdapter mAdapter;
	private ShortVideoInfoLogic mLogic;
	private ReplyNewLogic mReplyNewLogic;
	private GiftMenu mGiftMenu;
	private ProgressDialog mProgressDialog;
	private PromptDialog mPromptDialog;
	private VideoReplyMenu mVideoReplyMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_short_video_info);
		init();
	}

	@Override
	protected void onDestroy() {
		// Undoes the onRegisterReceiver call made in init, before the superclass teardown.
		mLogic.onUnRegisterReceiver();
		mGiftMenu.onDestroy();
		super.onDestroy();
	}

	private void init() {
		full_video_layout = (FrameLayout) findViewById(R.id.full_video_layout);
		reply_layout = findViewById(R.id.reply_layout);
		report_text = (TextView) findViewById(R.id.report_text);
		more_image = (ImageView) findViewById(R.id.more_image);
		data_list = (CustomListView) findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Paging starts on and stays on until onSetFooterLock switches it off, once the logic
		// finds the last page.
		data_list.setHeaderLock(false);
		data_list.setFooterLock(true);
		ShortVideoInfoListener mInfoListener = new ShortVideoInfoListener();
		findViewById(R.id.back_image).setOnClickListener(mInfoListener);
		report_text.setOnClickListener(mInfoListener);
		more_image.setOnClickListener(mInfoListener);
		data_list.setOnFootListener(mInfoListener);
		mGiftMenu = new GiftMenu(this, findViewById(R.id.gift_animation), mInfoListener);
		mReplyNewLogic = new ReplyNewLogic(this, reply_layout, mInfoListener);
		mProgressDialog = new ProgressDialog(this, mInfoListener);
		mPromptDialog = new PromptDialog(this, mInfoListener);
		mVideoReplyMenu = new VideoReplyMenu(this, mInfoListener, findViewById(R.id.bg_image));
		// The logic is built before the adapter, which takes it, and the receiver and the first
		// head load start only after the adapter is attached to the list.
		mLogic = new ShortVideoInfoLogic(this);
		mAdapter = new ShortVideoInfoAdapter(this, mLogic, data_list, full_video_layout);
		data_list.setAdapter(mAdapter);
		mLogic.onRegisterReceiver();
		mLogic.onHeadLoading();
	}

	class ShortVideoInfoListener implements View.OnClickListener, GiftMenu.OnGiftListener,
			ReplyNewLogic.OnSendListener, ProgressDialog.CancelListener, PromptDialog.OnPromptListener,
			CustomListView.OnFootListener, OnMenuItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				mReplyNewLogic.hideKeyBroad();
				finish();
				break;
			case R.id.report_text:
				mReplyNewLogic.hideKeyBroad();
				mLogic.onGotReport();
				break;
			case R.id.more_image:
				// The tag passed is empty; onMenuItemClick acts only on the item index.
				mVideoReplyMenu.showMenu("");
				break;
			}
		}

		@Override
		public void onSelectGift(int _id, int count, GiftItem item) {
			mLogic.onSelectGift(_id, count, item);
		}

		@Override
		public void onSend(String msgContent) {
			mLogic.onSendReply(msgContent);
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			// The prompt is closed first, then the tag given when it was shown picks the action:
			// "Recharge", "delete" or "reply_open", matching the three show methods at the end;
			// any other tag only closes it.
			mPromptDialog.cancelDialog();
			if (tag.equals("Recharge")) {
				mLogic.onGotRecharge();
			} else if (tag.equals("delete")) {
				mLogic.onDeleteVideo();
			} else if (tag.equals("reply_open")) {
				mLogic.onSetReply();
			}
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onFootLoading() {
			mLogic.onFootLoading();
		}

		@Override
		public void onMenuItemClick(String tag, int index) {
			// Index 0 starts the reply setting flow through the logic and index 1 asks to confirm
			// deletion; other indices do nothing.
			if (index == 0) {
				mLogic.onShowSetReply();
			} else if (index == 1) {
				onShowDeleteDialog();
			}
		}

	}

	protected void onRefreshComplete() {
		data_list.onRefreshComplete();
	}

	protected void onSetFooterLock() {
		// Called by the logic; clears the footer lock that init set to true.
		data_list.setFooterLock(false);
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	protected void onSetFollow() {
		mAdapter.onSetFollow();
	}

	/**
	 * True shows the more menu and hides report, false does the reverse, so exactly one of the two
	 * is visible.
	 */
	protected void onShowUser(boolean flag) {
		if (flag) {
			more_image.setVisibility(View.VISIBLE);
			report_text.setVisibility(View.GONE);
		} else {
			more_image.setVisibility(View.GONE);
			report_text.setVisibility(View.VISIBLE);
		}
	}

	protected void onShowReplyMenu(boolean flag) {
		if (flag) {
			reply_layout.setVisibility(View.VISIBLE);
		} else {
			reply_layout.setVisibility(View.GONE);
		}
		// The reply menu gets the same flag, so its state matches whether the reply bar is shown.
		mVideoReplyMenu.onShowReply(flag);
	}

	protected void onShowMenu(int gift_id) {
		mGiftMenu.onShowMenu(gift_id);
	}

	protected void onRevSendGift(String user_pic, int size, GiftItem item) {
		mGiftMenu.onRevSendGift(user_pic, size, item);
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected void onShowRechargeDialog() {
		mPromptDialog.showDialog("Recharge", R.string.recharge_prompt, R.string.cancel_text, R.string.recharge_text);
	}

	protected void onShowDeleteDialog() {
		mPromptDialog.showDialog("delete", R.string.delete_video_prompt, R.string.cancel_text, R.string.ok_text);
	}

	protected void onShowReplyDialog(int str_id) {
		mPromptDialog.showDialog("reply_open", str_id, R.string.cancel_text, R.string.ok_text);
	}
}
