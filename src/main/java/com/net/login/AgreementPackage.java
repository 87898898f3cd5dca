/*
 * Turns framed bytes read from a TCP connection into per-request JSON strings, hands each one to a
 * matching handler, and keeps a stored logged-in flag. onRecvData reads a fixed 10-byte header,
 * checks its four tag bytes, takes the total frame length from bytes 8 and 9, and then reads the
 * rest of the frame into one array. onRspData passes that whole frame to the AIOClientAPI decoder
 * and queues each JSON string on a one-thread executor, so switchJson runs off the receiving
 * thread in queue order. switchJson resets the heartbeat counter, updates state or calls a module
 * handler, and for most ids rebroadcasts the id and JSON within this app.
 */
package com.net.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_JSON_DATA;
import com.brarotec.gift.GiftPackage;
import com.brarotec.invite.InviteManage;
import com.brarotec.level.LevelLogic;
import com.brarotec.login.LoginItem;
import com.brarotec.login.LoginPackage;
import com.brarotec.msg.MsgPackage;
import com.brarotec.reserve.ReservePackage;
import com.brarotec.user.UserInfoPackage;
import com.net.TcpConnect;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.brarotec.data.MyApplication;
import org.brarotec.data.V_C_Client;
import org.brarotec.log.LcptLog;
import org.brarotec.sql.SQLiteHelper;
import org.brarotec.system.UserConfig;

public class AgreementPackage
{
	protected static final String TCP = "TCP";
	protected static final String IS_LOGIN = "isLogin";

	/**
	 * Created lazily by getIntent and then shared by every caller.
	 */
	private static volatile AgreementPackage mPackage;

	private MyApplication mApp;
	private SharedPreferences preferences;
	/**
	 * A single worker thread, so decoded messages are handled one at a time in the order they were
	 * submitted.
	 */
	private ExecutorService mExecutorService;

	/**
	 * The header holds the tag in bytes 0 to 3 and the frame length in bytes 8 and 9; bytes 4 to 7
	 * are not read here.
	 */
	private final int PackageFirstHeadTagLen = 10; // 第一个包头长度
	private final byte[] PackageFirstHeadTag = { 'P', 'C', 'H', 'C' }; // 第一个包头标志

	private AIOClientAPI mApi;

	private AgreementPackage(Context mContext)
	{
		mApp = (MyApplication) mContext.getApplicationContext();
		mApi = AIOClientAPI.getInstance();
		mExecutorService = Executors.newFixedThreadPool(1);
		preferences = mApp.getSharedPreferences(TCP, Context.MODE_PRIVATE);
	}

	/**
	 * Builds the instance from the application context on first call, so no Activity is kept alive
	 * by it.
	 */
	public static AgreementPackage getIntent(Context mContext)
	{
		if (mPackage == null)
			mPackage = new AgreementPackage(mContext);
		return mPackage;
	}

	/**
	 * commit writes to storage before it returns, so the flag persists across process restarts and
	 * isLogin reads it back.
	 */
	protected void setLogin(boolean isLogin)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(IS_LOGIN, isLogin);
		editor.commit();
	}

	/**
	 * Defaults to false when the flag was never written.
	 */
	protected boolean isLogin()
	{
		return preferences.getBoolean(IS_LOGIN, false);
	}

	/**
	 * Reads an unsigned big-endian 16-bit length; masking with 0xFF stops sign extension, so bytes
	 * 0x01 and 0x2C give 256 + 44 = 300.
	 */
	private int GetPackageSizeInfo(byte[] temp)
	{
		return ((temp[8] & 0x000000FF) << 8 | temp[9] & 0x000000FF);
	}

	/**
	 * Only the first four bytes are compared, so the array must hold at least four.
	 */
	private boolean checkFirstPackageHeadTag(byte[] temp)
	{
		return temp[0] == PackageFirstHeadTag[0]
				&& temp[1] == PackageFirstHeadTag[1]
				&& temp[2] == PackageFirstHeadTag[2]
				&& temp[3] == PackageFirstHeadTag[3];
	}

	/**
	 * Returns true only when the header is read, the tag matches, the length exceeds 10, the rest
	 * is read and the decoder accepts it; a length of 10 or less drops the frame with false.
	 */
	public boolean onRecvData(TcpConnect mTcpConnect)
	{
		boolean result = false;
		byte[] temp = new byte[PackageFirstHeadTagLen];
		if (mTcpConnect.onRecv(temp, 0))
		{
			if (checkFirstPackageHeadTag(temp))
			{
				int size = GetPackageSizeInfo(temp);
				if (size > PackageFirstHeadTagLen)
				{
					// The header is copied to the front because the decoder takes the whole frame;
					// for size 300 the second read starts at offset 10 with 290 bytes left to
					// fill.
					byte[] data = new byte[size];
					System.arraycopy(temp, 0, data, 0, PackageFirstHeadTagLen);
					if (mTcpConnect.onRecv(data, PackageFirstHeadTagLen))
						result = onRspData(data);
				}
			}
		}
		return result;
	}

	/**
	 * Returns false for null or a rejected frame, and true once decoding succeeds, whether or not
	 * a JSON array came back.
	 */
	private boolean onRspData(byte[] data)
	{
		if (data != null)
		{
			OUT_JSON_DATA json_data = new OUT_JSON_DATA();
			if (mApi.onGeneralProtocolGetRspJson(data, data.length, json_data))
			{
				final Object[] objects = json_data.getJson_array();
				if (objects != null)
				{
					// Every JSON string in one frame shares this request id; it is copied to a
					// final local so the Runnable can capture it.
					final int Requst_id = json_data.getRequst_id();
					for (int i = 0; i < objects.length; i++)
					{
						final String json = (String) objects[i];
						mExecutorService.submit(new Runnable()
						{
							@Override
							public void run()
							{
								switchJson(Requst_id, json);
							}
						});
					}
					return true;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * 断开重连
	 */
	protected void onRestart()
	{
		LoginItem item = SQLiteHelper.getInstance().queryLastLoginItem(mApp);
		mApp.getLoginItem().setLoginItem(item);
		byte[] data = LoginPackage.getIntent(mApp).onGetLogicAddrJson();
		mApp.getLoginTcpManager().onGetAddrConnect(V_C_Client.TcpAddress,
				V_C_Client.TcpPort, data);
	}

	protected void switchJson(int request_id, String json)
	{
		LcptLog.showErrorLog("AgreementPackage", "request_id:" + request_id
				+ " ,json:" + json);
		// Any incoming message counts as a sign of life, so the heartbeat timer starts counting
		// unanswered beats from zero again.
		Heartbeat.getIntent(mApp).setHeartbeatSize(0);

		switch (request_id)
		{
		case 10:// 获取登录地址
			LoginPackage.getIntent(mApp).onRevLoginAddr(json);
			break;
		case 100:// 登录
			LoginPackage.getIntent(mApp).onRevLogin(json);
			break;
		case 98:// 未认证的包
			LoginPackage.getIntent(mApp).onRevUnauthorizedRequest(json);
			break;
		case 99:// 移除该用户登录
			LoginPackage.getIntent(mApp).onRevMoveExistUser(json);
			break;
		case 115:// 获取用户资料
			UserInfoPackage.getIntent(mApp).onRevGetUserBaseInfo(json);
			sendBroadcast(request_id, json);
			break;
		case 116:// 获取用户相册列表
			UserInfoPackage
					.getIntent(mApp)
					.onRevGetUserPhotosList(json,
							mApp.getUserInfo().getUser_id(),
							mApp.getUserInfo().getAlbumData());
			sendBroadcast(request_id, json);
			break;
		case 117:// 获取等级列表
			LevelLogic.getInstance(mApp).onRevGetLevelValueRelationList(json);
			sendBroadcast(request_id, json);
			break;
		case 107:// 获取礼物列表
			GiftPackage.getInstance(mApp).onRevGiftClassList(json);
			break;
		case 108:// 获取礼物信息列表
			GiftPackage.getInstance(mApp).onRevGiftInfoList(json);
			sendBroadcast(request_id, json);
			break;
		case 138:// 收到礼物或送礼
			// The unread count is bumped locally without parsing the JSON.
			mApp.getUserInfo().setGift_unread_num(
					mApp.getUserInfo().getGift_unread_num() + 1);
			sendBroadcast(request_id, json);
			break;
		case 139:// 获取未读礼物提醒
			GiftPackage.getInstance(mApp)
					.onRevGetReceivedGiftUnreadLogNum(json);
			sendBroadcast(request_id, json);
			break;
		case 97:// 邀约相关
		case 144:
		case 145:
		case 146:
		case 147:
		case 148:
		case 149:
		case 150:
		case 151:
		case 152:
		case 153:
			InviteManage.getInstance(mApp).onRevInvite(request_id, json);
			break;
		case 157:// 约见提醒
		case 159:
		case 182:
			UserConfig.getInstance(mApp).msgTipsSound();
			UserConfig.getInstance(mApp).onOnlinePush(
					"你有一条约见提醒，请查看");
			mApp.getUserInfo().setReserve_unread_num(
					mApp.getUserInfo().getReserve_unread_num() + 1);
			sendBroadcast(request_id, json);
			break;
		case 161:// 约见提醒，并重新获取自己的用户资料
			UserConfig.getInstance(mApp).msgTipsSound();
			UserConfig.getInstance(mApp).onOnlinePush(
					"你有一条约见提醒，请查看");
			// Requests the user's own profile; passing true marks the item to be queued again if
			// sending fails and a reconnect follows.
			byte[] data = UserInfoPackage.getIntent(mApp).onGetUserBaseInfo(
					mApp.getUserInfo().getUser_id());
			mApp.getLoginTcpManager().addSendData(true, data);
			mApp.getUserInfo().setReserve_unread_num(
					mApp.getUserInfo().getReserve_unread_num() + 1);
			sendBroadcast(request_id, json);
			break;
		case 168:// 获取未读约见计数
			int unread_num = ReservePackage.getInstance()
					.onRevGetUnreadReserveNoticeCount(json);
			mApp.getUserInfo().setReserve_unread_num(unread_num);
			sendBroadcast(request_id, json);
			break;
		case 175:// 新站内信提醒
			UserConfig.getInstance(mApp).msgTipsSound();
			UserConfig.getInstance(mApp).onOnlinePush(
					"你有一条新消息，请查看");
			byte[] data1 = MsgPackage.getInstance(mApp)
					.onGetUnreadMessageList();
			// Passing false means this request is dropped, not requeued, if its send fails.
			mApp.getLoginTcpManager().addSendData(false, data1);
			sendBroadcast(request_id, json);
			break;
		case 174:// 获取未读站内信列表
			MsgPackage.getInstance(mApp).onRevGetUnreadMessageList(json);
			sendBroadcast(request_id, json);
			break;
		case 173:// 获取未读站内信计数
			MsgPackage.getInstance(mApp).onRevGetUnreadMessageCount(json);
			sendBroadcast(request_id, json);
			break;
		case 200:// 在线消息
			MsgPackage.getInstance(mApp).onRevSendOnlineMessage(json);
			sendBroadcast(request_id, json);
			break;
		// Ids with no handler still reach listeners through the broadcast.
		default:
			sendBroadcast(request_id, json);
			break;
		}
	}

	/**
	 * setPackage limits delivery to receivers inside this app; the extras carry the request id and
	 * the raw JSON.
	 */
	private void sendBroadcast(int request_id, String json)
	{
		Intent intent = new Intent("org.brarotec.data.receiver");
		intent.setPackage(mApp.getPackageName());
		intent.putExtra("org.brarotec.data.type", request_id);
		intent.putExtra("org.brarotec.data.data", json);
		mApp.sendBroadcast(intent);
	}

}
