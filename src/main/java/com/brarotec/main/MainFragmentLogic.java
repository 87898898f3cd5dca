/*
 * Drives the main screen: it owns the three tab fragments and the current tab number, and it sends
 * the saved login and an upload-file-name request through the login TCP manager.
 * MainFragmentReceiver delivers data broadcasts, and each command number is routed to one or more
 * fragments or to a handler here. A login or address reply of 20000 or more forces an exit with
 * the server's message. A newer server version opens the update prompt, and a downloaded file is
 * opened as a package install.
 */
package com.brarotec.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.brarotec.R;
import com.brarotec.alarm.AlarmLogic;
import com.brarotec.anchor.AnchorFragment;
import com.brarotec.event.EventFragment;
import com.brarotec.login.LoginItem;
import com.brarotec.login.LoginPackage;
import com.brarotec.personal.PersonalFragment;

import java.io.File;

import org.brarotec.data.MyApplication;
import org.brarotec.data.V_C_Client;
import org.brarotec.log.LcptToast;
import org.brarotec.sql.SQLiteHelper;
import org.brarotec.system.AndroidSystem;

public class MainFragmentLogic {
	/**
	 * Tab ids; fragment_type holds one of these, or 0 before the first onSetFragment call.
	 */
	protected static final int type_short_video = 1;
	protected static final int type_home = 2;
	protected static final int type_personal = 3;
	private MainFragmentActivity mActivity;
	private AnchorFragment mAnchor;
	private EventFragment mEvent;
	private PersonalFragment mPersonal;
	private MainFragmentReceiver mReceiver;
	private MyApplication mApp;
	private int fragment_type;
	private AndroidSystem mSystem;
	private LcptToast mToast;

	public MainFragmentLogic(MainFragmentActivity activity) {
		this.mActivity = activity;
		mApp = (MyApplication) activity.getApplication();
		mEvent = new EventFragment();
		mAnchor = new AnchorFragment();
		mPersonal = new PersonalFragment();
		AlarmLogic.getInstance().onRegisterReceiver(mApp);
		mSystem = AndroidSystem.getIntent();
		mToast = LcptToast.getToast(activity);
	}

	protected void onSetLogin() {
		// A LoginItem extra triggers a fresh address connection with those credentials; without
		// it, only the upload-file-name request below is queued.
		LoginItem item = mActivity.getIntent().getParcelableExtra("LoginItem");
		if (item != null) {
			mApp.getLoginItem().setLoginItem(item);
			byte[] data = LoginPackage.getIntent(mApp).onGetLogicAddrJson();
			mApp.getLoginTcpManager().onGetAddrConnect(V_C_Client.TcpAddress,
					V_C_Client.TcpPort, data);
		}

		byte[] data = LoginPackage.getIntent(mApp).onGetUploadFileName();
		// Queued in both cases, so the command 96 reply that drives the version check arrives even
		// without a login extra.
		mApp.getLoginTcpManager().addSendData(true, data);
	}

	protected void onRegisterReceiver() {
		mReceiver = new MainFragmentReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("org.brarotec.data.receiver");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, mFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, mFilter);
		}
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onSetFragment(int fragment_type) {
		// Tapping the tab already shown does nothing; an unknown type leaves fragment_type
		// unchanged and shows nothing.
		if (this.fragment_type != fragment_type) {
			// Read before fragment_type is updated, so this is the fragment currently shown, or
			// null on the first call.
			Fragment mHideFragment = getFragment();
			switch (fragment_type) {
			case type_home:
				this.fragment_type = fragment_type;
				mActivity.onShowFragment(mAnchor, mHideFragment);
				break;
			case type_short_video:
				this.fragment_type = fragment_type;
				mActivity.onShowFragment(mEvent, mHideFragment);
				break;
			case type_personal:
				this.fragment_type = fragment_type;
				// The personal fragment reloads its data each time it is switched to, before it is
				// shown.
				mPersonal.onInitData();
				mActivity.onShowFragment(mPersonal, mHideFragment);
				break;
			}
		}
	}

	private Fragment getFragment() {
		Fragment mFrag = null;
		switch (fragment_type) {
		case type_home:
			mFrag = mAnchor;
			break;
		case type_short_video:
			mFrag = this.mEvent;
			break;
		case type_personal:
			mFrag = mPersonal;
			break;
		}
		return mFrag;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mEvent.onActivityResult(requestCode, resultCode, data);
	}

	private void onSetNewVisibility() {
		// Sums the message unread count, the stored message-user count and the reserve unread
		// count. For example, 0 + 2 + 0 = 2 makes the marker visible, while a total of 0 or less
		// hides it.
		int flag = 0;
		flag += mApp.getUserInfo().getMsg_unread_num();
		flag += SQLiteHelper.getInstance().queryMsgUserSize(mApp,
				mApp.getUserInfo().getUser_id());
		flag += mApp.getUserInfo().getReserve_unread_num();
		mActivity.onSetNewVisibility(flag > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Commands in the second shared group go to both the anchor and personal fragments and then
	 * refresh the marker; unlisted commands are ignored.
	 */
	public void onRevBroadcast(int cmd, String json) {
		switch (cmd) {
		case 100:
			onRevLogin(json);
			break;
		case 10:
			onRevLogicAddr(json);
			break;
		case 96:
			onRevGetUploadFileName(json);
			break;
		case 115:
			mPersonal.onRevBroadcast(cmd, json);
			break;
		case 120:
		case 121:
		case 122:
		case 123:
		case 125:
		case 162:
			mAnchor.onRevBroadcast(cmd, json);
			break;
		case 157:
		case 159:
		case 160:
		case 161:
		case 168:
		case 173:
		case 174:
		case 182:
			mAnchor.onRevBroadcast(cmd, json);
			mPersonal.onRevBroadcast(cmd, json);
			onSetNewVisibility();
			break;
		case 215:
			mEvent.onRevBroadcast(cmd, json);
			break;
		default:
			break;
		}
	}

	protected void onRevWXToen(int err) {
		switch (err) {
		// Only error 30005 is handled, forcing an exit with the login_token_time_error string;
		// other codes are ignored.
		case 30005:
			mApp.getExitOrAnnul().onGotMoveExist(
					11,
					mActivity.getResources().getString(
							R.string.login_token_time_error));
			break;
		}
	}

	protected void onRevLogin(String json) {
		// Unlike the phone login screen, a successful result does nothing here; only a result of
		// 20000 or more acts.
		if (LoginPackage.getIntent(mApp).getJsonResult(json) >= 20000) {
			String rsp_message = LoginPackage.getIntent(mApp)
					.getJsonRspMessage(json);
			mApp.getExitOrAnnul().onGotMoveExist(
					11, rsp_message);
		}
	}

	/**
	 * 接收逻辑返回地址
	 * 
	 * @param json
	 */
	protected void onRevLogicAddr(String json) {
		if (LoginPackage.getIntent(mApp).getJsonResult(json) >= 20000) {
			String notice_msg = LoginPackage.getIntent(mApp).getJsonNoticeMsg(
					json);
			mApp.getExitOrAnnul().onGotMoveExist(
					11, notice_msg);
		}
	}

	protected void onResume() {
		onSetNewVisibility();
	}

	private void onRevGetUploadFileName(String json) {
		LoginPackage.getIntent(mApp).getGetUpload(json,
				mApp.getVersionInfo());
		// The update prompt appears only when the server version is strictly greater than the
		// installed version code; equal versions show nothing.
		if (mApp.getVersionInfo().getVersion() > mSystem
				.getiVersionCode(mApp)) {
			mActivity.onShowDialog(mApp.getVersionInfo().getUrl(), mApp
					.getVersionInfo().getNotice());
		}
	}

	protected void onUpdateResult(String result) {
		// An empty or null path means the download failed; otherwise the file is handed to a
		// viewer with the APK MIME type for installation.
		if (TextUtils.isEmpty(result)) {
			mToast.showToast(R.string.update_version_failure);
		} else {
			File file = new File(result);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			mActivity.startActivity(intent);
		}
	}

}
