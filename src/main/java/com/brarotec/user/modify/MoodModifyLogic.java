/*
 * Runs the mood edit flow between the screen, the shared application state and the server
 * connection. A save either finishes at once when the text is unchanged, or queues a packet and
 * waits for the broadcast reply, which MoodModifyReceiver passes to onRevUpdateUserBaseInfo.
 */
package com.brarotec.user.modify;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;

public class MoodModifyLogic {
	private MoodModifyActivity mActivity;
	private MyApplication mApp;
	private ModifyPackage mPackage;
	private MoodModifyReceiver mReceiver;
	private LcptToast mToast;
	/**
	 * Mood sent in the last request, kept so the reply can store it locally only on success.
	 */
	private String mood;

	public MoodModifyLogic(MoodModifyActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (MyApplication) mActivity.getApplication();
		this.mPackage = ModifyPackage.getInstance();
		mToast = LcptToast.getToast(mActivity);
		mActivity.onShowContent(mApp.getUserInfo().getMood());
	}

	protected void onRegisterReceiver() {
		mReceiver = new MoodModifyReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	// 向服务器保存用户心情，未改动时直接结束
	protected void onUpdateUserBaseInfo(String mood) {
		// The dialog is shown before the compare, so the unchanged branch must cancel it again.
		mActivity.onShowProgressDialog();
		if (!mApp.getUserInfo().getMood().equals(mood)) {
			this.mood = mood;
			byte[] data = mPackage.onUpdateUserBaseMood(mood);
			mApp.getLoginTcpManager().addSendData(false, data);
		} else {
			mActivity.onCancelProgressDialog();
			mToast.showToast("修改成功");
			mActivity.finish();
		}
	}
	

	// 接受保存用户基本信息服务器返回的json数据
	protected void onRevUpdateUserBaseInfo(String json) {
		mActivity.onCancelProgressDialog();
		// Result codes below 20000 count as success; 20000 and above leave the stored mood
		// unchanged and keep the screen open.
		if (mPackage.getJsonResult(json) < 20000) {
			mApp.getUserInfo().setMood(mood);
			mToast.showToast("修改成功");
			mActivity.finish();
		} else {
			mToast.showToast("修改失败");
		}
	}
}
