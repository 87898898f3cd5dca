/*
 * Creates outgoing text and reward messages for the current user. Each is built as a MsgItem,
 * saved to SQLite, announced in-app by broadcast, and then queued as a command-200 packet on the
 * login TCP connection.
 */
package com.brarotec.msg;

import android.content.Context;
import android.content.Intent;

import org.brarotec.data.MyApplication;
import org.brarotec.sql.SQLiteHelper;

public class MsgSendLogic {
	private static volatile MsgSendLogic mLogic;
	private MyApplication mApp;
	private MsgPackage mPackage;
	private MsgSendLogic(Context mContext) {
		mApp = (MyApplication) mContext.getApplicationContext();
		mPackage = MsgPackage.getInstance(mApp);
	}
	/**
	 * Returns the single shared instance; a Context passed after the first call is ignored.
	 */
	public static MsgSendLogic getInstance(Context mContext) {
		if (mLogic == null)
			mLogic = new MsgSendLogic(mContext);
		return mLogic;
	}
	/**
	 * 
	 * @param receiver 对方id
	 * @param rname 对方名字
	 * @param rspic 对方头像
	 * @param msg 发送的文字
	 */
	public MsgItem onSendWork(int receiver, String rname, String rspic, String msg) {
		MsgItem item = new MsgItem();
		item.setSender(mApp.getUserInfo().getUser_id());
		item.setReceiver(receiver);
		item.setRname(rname);
		item.setRurl(rspic);
		item.setContent(msg);
		item.setTime(mApp.getSystermTime());
		item.setType(Msg_Client.type_word);
		item.setRead_size(0);
		// The insert comes before the packet is built. The packet carries the item's row id as
		// client_flag, which the reply handler uses to update this row's status.
		SQLiteHelper.getInstance().insertMsgItem(mApp,
				mApp.getUserInfo().getUser_id(), item);
		sendBroadcast(item);
		byte[] data = mPackage.onSendOnlineMessage(item);
		mApp.getLoginTcpManager().addSendData(false, data);
		return item;
	}

	
	/**
	 * 
	 * @param receiver 对方id
	 * @param rname 对方name
	 * @param rspic 对方spic
	 * @param money
	 */
	public MsgItem onSendReward(int receiver, String rname, String rspic,
			int money) {
		MsgItem item = new MsgItem();
		item.setSender(mApp.getUserInfo().getUser_id());
		item.setReceiver(receiver);
		item.setRname(rname);
		item.setRurl(rspic);
		item.setDesc("送给你一个");
		item.setMoney(money);
		item.setTime(mApp.getSystermTime());
		item.setType(Msg_Client.type_reward);
		// For rewards the content is the JSON from onRewardPackage, holding desc and money, so it
		// is built only after both are set.
		String content=mPackage.onRewardPackage(item);
		item.setRead_size(0);
		item.setContent(content);
		SQLiteHelper.getInstance().insertMsgItem(mApp,
				mApp.getUserInfo().getUser_id(), item);
		sendBroadcast(item);
		byte[] data = mPackage.onSendOnlineMessage(item);
		mApp.getLoginTcpManager().addSendData(false, data);
		return item;
	}
	
	/**
	 * Status 2 makes MsgReceiver call onRevSendMsg, and setPackage keeps the broadcast within this
	 * app.
	 */
	private void sendBroadcast(MsgItem item) {
		Intent intent = new Intent("org.brarotec.data.msg");
		intent.setPackage(mApp.getPackageName());
		intent.putExtra("msg_item", item);
		intent.putExtra("msg_status", 2);
		mApp.sendBroadcast(intent);
	}
}
