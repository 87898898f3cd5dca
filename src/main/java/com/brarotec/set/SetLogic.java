/*
 * Loads and changes the settings shown by SetActivity. It fills the screen from the application's
 * user info and the picture cache size, opens the phone, password, anchor-application and about
 * screens, and sends push-status updates. It clears the cache on a worker thread, then posts the
 * UI update back through a Handler created when SetLogic is built.
 */
package com.brarotec.set;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.brarotec.anchor.apply.AnchorApplyActivity;
import com.brarotec.bing.ReVirifiedPhoneActivity;
import com.brarotec.bing.VirifiedPhoneActivity;
import com.brarotec.pass.ChangePassActivity;
import com.brarotec.user.modify.ModifyPackage;

import org.brarotec.data.MyApplication;
import org.brarotec.logic.FileLogic;
import org.brarotec.sql.SQLiteHelper;

public class SetLogic {
	private SetActivity mActivity;
	private Handler handler = new Handler();
	private MyThread mThread;
	private MyApplication mApp;
	private FileLogic mFileLogic;

	public SetLogic(SetActivity mActivity) {
		super();
		this.mActivity = mActivity;
		mFileLogic = FileLogic.getInstance();
		mApp = (MyApplication) mActivity.getApplication();
	}

	protected void onInitData() {
		mActivity.onShowPhone(mApp.getUserInfo().getPhone());
		// push_type 0 means closed; onUpdatePushStatus writes the same mapping back.
		mActivity.onShowClose(mApp.getUserInfo().getPush_type()==0);
		mActivity.onShowNumber(mFileLogic
				.getAutoFileOrFilesSize(FileLogic.PIC_FILE));
		// The change-password row is hidden when no phone is bound.
		if (TextUtils.isEmpty(mApp.getUserInfo().getPhone())) {
			mActivity.onShowVisibility(View.GONE);
		} else {
			mActivity.onShowVisibility(View.VISIBLE);
		}
	}

	protected void onGotAnchorApply() {
		mActivity.startActivity(new Intent(mActivity,
				AnchorApplyActivity.class));
	}

	protected void onGotSetPassWord() {
		mActivity.startActivity(new Intent(mActivity, ChangePassActivity.class));
	}

	protected void onGotBindPhone() {
		// Users with no phone go to first-time verification; users who already have one go to
		// re-verification.
		if (TextUtils.isEmpty(mApp.getUserInfo().getPhone())) {
			mActivity.startActivity(new Intent(mActivity,
					VirifiedPhoneActivity.class));
		}else{
			mActivity.startActivity(new Intent(mActivity,
					ReVirifiedPhoneActivity.class));
		}
	}

	protected void onUpdatePushStatus(boolean isClose) {
		byte[] data = ModifyPackage.getInstance().onUpdateUserPushStatus(
				isClose ? 0 : 1);
		mApp.getLoginTcpManager().addSendData(true, data);
	}

	protected void onGotAbout() {
		mActivity.startActivity(new Intent(mActivity, AboutActivity.class));
	}

	protected void onClearCache() {
		// Interrupting an older thread makes its sleep(1) throw, even if its deletes are still
		// running, because sleep checks the interrupt flag. That thread then skips its UI post and
		// only the newest one updates the screen.
		if (mThread != null) {
			mThread.interrupt();
		}
		mActivity.onShowProgressDialog();
		mThread = new MyThread();
		mThread.start();
	}

	private class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				mFileLogic.deleteFile(FileLogic.PIC_FILE, false);
				mFileLogic.deleteFile(FileLogic.EXCEPTION_FILE, false);
				// The InterruptedException thrown here is the only way an interrupted run skips
				// the post below.
				sleep(1);
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Shows a fixed "0MB" instead of measuring the folder again after the
						// deletes.
						mActivity.onShowNumber("0MB");
						mActivity.onCancelProgressDialog();
					}
				});
			} catch (InterruptedException e) {

			}
		}
	}

	protected void onSetLogout() {
		// Saves the login info to SQLite before handing over to the logout routine.
		SQLiteHelper.getInstance().insertLoginInfo(mApp);
		mApp.getExitOrAnnul().onGotAnnul();
	}
}
