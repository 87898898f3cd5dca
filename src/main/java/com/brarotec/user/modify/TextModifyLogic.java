/*
 * Edits one profile field: the int extra "user_edit_type" (default 1) picks nation, job or school,
 * which sets the title and the current value shown by the activity. On submit, an unchanged value
 * finishes at once with a success toast. A changed value shows a progress dialog, is kept in text,
 * and is queued as a ModifyPackage packet on the login TCP manager. TextModifyReceiver delivers
 * the reply to onRevUpdateUserBaseInfo, which writes the kept text into the user info only on
 * success. onRegisterReceiver must run before a reply can be caught.
 */
package com.brarotec.user.modify;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;

/**
 * 文本编辑相关逻辑
 * 
 */
public class TextModifyLogic {

	/**
	 * 1 is nation, 2 job and 3 school; any other value sets no title and makes submit and reply
	 * leave the profile untouched.
	 */
	private final int type;

	private MyApplication mApp;
	private TextModifyActivity mActivity;
	private ModifyPackage mPackage;
	private LcptToast mToast;

	private TextModifyReceiver mReceiver;

	/**
	 * Holds the value just sent, so the reply handler can store it; it is set only when a request
	 * actually goes out.
	 */
	private String text;

	public TextModifyLogic(TextModifyActivity activity) {
		mActivity = activity;
		mApp = (MyApplication) activity.getApplication();
		mPackage = ModifyPackage.getInstance();
		mToast = LcptToast.getToast(activity);

		type = activity.getIntent().getIntExtra("user_edit_type", 1);
		onSetTitle();
	}

	private void onSetTitle() {
		switch (type) {
		case 1:
			mActivity.onShowTitle("民族");
			mActivity.onShowName(mApp.getUserInfo().getNation());
			break;
		case 2:
			mActivity.onShowTitle("职业");
			mActivity.onShowName(mApp.getUserInfo().getJob());
			break;
		case 3:
			mActivity.onShowTitle("毕业学校");
			mActivity.onShowName(mApp.getUserInfo().getSchool());
			break;
		}
	}

	protected void onRegisterReceiver() {
		mReceiver = new TextModifyReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		// On API 33 and later the receiver is registered as not exported, so only broadcasts sent
		// by this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	/**
	 * 提交修改
	 */
	protected void onUpdateUserBaseInfo(String text) {
		switch (type) {
		case 1:
			onUpdateUserBaseNation(text);
			break;
		case 2:
			onUpdateUserBaseJob(text);
			break;
		case 3:
			onUpdateUserBaseSchool(text);
			break;
		}
	}

	private void onUpdateUserBaseNation(String nation) {
		// An unchanged value sends nothing and is still reported as success.
		if (!mApp.getUserInfo().getNation().equals(nation)) {
			mActivity.onShowProgressDialog();
			text = nation;
			byte[] data = mPackage.onUpdateUserBaseNation(text);
			mApp.getLoginTcpManager().addSendData(false, data);
		} else {
			mToast.showToast("修改成功");
			mActivity.finish();
		}
	}

	private void onUpdateUserBaseJob(String job) {
		if (!mApp.getUserInfo().getJob().equals(job)) {
			mActivity.onShowProgressDialog();
			text = job;
			byte[] data = mPackage.onUpdateUserBaseJob(text);
			mApp.getLoginTcpManager().addSendData(false, data);
		} else {
			mToast.showToast("修改成功");
			mActivity.finish();
		}
	}

	private void onUpdateUserBaseSchool(String school) {
		if (!mApp.getUserInfo().getSchool().equals(school)) {
			mActivity.onShowProgressDialog();
			text = school;
			byte[] data = mPackage.onUpdateUserBaseSchool(text);
			mApp.getLoginTcpManager().addSendData(false, data);
		} else {
			mToast.showToast("修改成功");
			mActivity.finish();
		}
	}

	protected void onRevUpdateUserBaseInfo(String data) {
		mActivity.onCancelProgressDialog();
		// A result code below 20000 counts as success, and only then is the stored field changed,
		// e.g. 10000 saves while 20000 does not.
		if (mPackage.getJsonResult(data) < 20000) {
			switch (type) {
			case 1:
				mApp.getUserInfo().setNation(text);
				break;
			case 2:
				mApp.getUserInfo().setJob(text);
				break;
			case 3:
				mApp.getUserInfo().setSchool(text);
				break;
			}
			mToast.showToast("修改成功");
			mActivity.finish();
		} else {
			// On failure the screen stays open with the typed text, so the user can submit again.
			mToast.showToast("修改失败");
		}
	}

}
