/*
 * Runs the nickname save between the screen, the application's user info and the server
 * connection. An empty name is rejected with a toast, an unchanged name finishes at once, and a
 * changed one is packed, queued and held in nick_name until NameModifyReceiver delivers the reply.
 */
package com.brarotec.user.modify;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;

public class NameModifyLogic {
	private NameModifyActivity mActivity;
	private MyApplication mApp;
	private ModifyPackage mPackage;
	private NameModifyReceiver mReceiver;
	private LcptToast mToast;
	
	/**
	 * Pending nickname from the last request; written into the user info only when the reply
	 * succeeds.
	 */
	private String nick_name;

	public NameModifyLogic(NameModifyActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (MyApplication) mActivity.getApplication();
		this.mPackage = ModifyPackage.getInstance();
		mToast = LcptToast.getToast(mActivity);
		mActivity.onShowName(mApp.getUserInfo().getNick_name());
	}

	protected void onRegisterReceiver() {
		mReceiver = new NameModifyReceiver(this);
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

	// 向服务器保存用户昵称，未改动时直接结束
	protected void onUpdateUserBaseInfo(String nick_name) {
		if(TextUtils.isEmpty(nick_name)) {
			mToast.showToast("昵称不能为空");
			return;
		} else if(!mApp.getUserInfo().getNick_name().equals(nick_name)) {
			this.nick_name = nick_name;
			// Unlike the mood screen, the dialog is shown only on this branch, so the other
			// branches need no cancel.
			mActivity.onShowProgressDialog();
			byte[] data = mPackage.onUpdateUserBaseName(nick_name);
			mApp.getLoginTcpManager().addSendData(false, data);
		} else {
			mToast.showToast("修改成功");
			mActivity.finish();
		}
	}
	

	// 接受保存用户基本信息服务器返回的json数据
	protected void onRevUpdateUserBaseInfo(String json) {
		mActivity.onCancelProgressDialog();
		// Codes below 20000 count as success; otherwise a failure toast shows and the screen stays
		// open for another try.
		if (mPackage.getJsonResult(json) < 20000) {
			mApp.getUserInfo().setNick_name(nick_name);
			mToast.showToast("修改成功");
			mActivity.finish();
		} else {
			mToast.showToast("修改失败");
		}
	}

}
