/*
 * Uploads a cropped head image and saves its addresses to the user profile. onCropPath receives
 * the big and small crop paths and queues both files on UpFileLoader; its success callback sends a
 * head-update packet, and the broadcast reply of type 111 copies the two URLs into the user info
 * and closes the screen. mItemList is shared across these steps: index 0 holds the big image and
 * index 1 the small one, and each later step relies on that order. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.brarotec.user.modify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.brarotec.file.UpFileItem;
import com.brarotec.file.UpFileLoader;

import java.util.ArrayList;

import org.brarotec.crop.CropActivity;
import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;
import org.brarotec.logic.FileLogic;

public class SetHeadActivity extends CropActivity {
	private MyApplication mApp;
	private FileLogic mFileLogic;
	private ModifyPackage mPackage;
	private UpFileLoader mUpFileLoader;
	/**
	 * Cleared and refilled on each crop, so a repeated crop replaces the previous pair.
	 */
	private ArrayList<UpFileItem> mItemList;
	private LcptToast mToast;
	// 监听器
	private SetHeadListener listener;
	private SetHeadReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mApp = (MyApplication) getApplication();
		listener = new SetHeadListener();
		mUpFileLoader = new UpFileLoader(listener); 
		mFileLogic = FileLogic.getInstance();
		mItemList = new ArrayList<UpFileItem>();
		mPackage = ModifyPackage.getInstance();
		mToast = LcptToast.getToast(this);
		onRegisterReceiver();
	}

	@Override
	protected void onDestroy() {
		onUnRegisterReceiver();
		super.onDestroy();
	}

	// 注册广播
	protected void onRegisterReceiver() {
		mReceiver = new SetHeadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	// 取消广播
	protected void onUnRegisterReceiver() {
		unregisterReceiver(mReceiver);
	}

	@Override
	public void onCropPath(String b_path, String s_path) {
		// Upload names take the form user id, "/image/", a time-based file name and ".jpg", so
		// user 42 gives "42/image/<name>.jpg".
		String path = mApp.getUserInfo().getUser_id() + "/image/";
		mItemList.clear();
		UpFileItem mItem1 = new UpFileItem();
		mItem1.setFile_path(b_path);
		String name = mFileLogic.getFileName(mApp.getSystermTime()) + ".jpg";
		mItem1.setUpload_name(path + name);
		mItemList.add(mItem1);
		UpFileItem mItem2 = new UpFileItem();
		mItem2.setFile_path(s_path);
		String name1 = mFileLogic.getFileName(mApp.getSystermTime()) + ".jpg";
		mItem2.setUpload_name(path + name1);
		mItemList.add(mItem2);
		mUpFileLoader.onUpFileLoader(mApp, mItemList);
	}

	class SetHeadListener implements UpFileLoader.OnLoaderListener {

		@Override
		public void onSuccess() {
			// 保存信息到服务器
			if (mItemList.size() >= 2) {
				byte[] data = mPackage.onUpdateUserBaseHead(mItemList.get(1).getFile_url(), mItemList.get(0)
						.getFile_url());
				mApp.getLoginTcpManager().addSendData(false, data);
			}
		}

		@Override
		public void onFailure() {
			onCancelProgressDialog();
			mToast.showToast("网络好像有点问题");
		}
	}

	class SetHeadReceiver extends BroadcastReceiver {

		public SetHeadReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("org.brarotec.data.receiver".equals(action)) {
				int type = intent.getIntExtra("org.brarotec.data.type", 0);
				switch (type) {
				// 接受保存用户信息服务器返回的json数据
				case 111:
					String json = intent.getStringExtra("org.brarotec.data.data");
					onCancelProgressDialog();
					// On success, meaning a code below 20000, index 1 is stored as the small
					// picture and index 0 as the big one.
					if (mPackage.getJsonResult(json) < 20000) {
						mApp.getUserInfo().setHead_small_pic(mItemList.get(1).getFile_url());
						mApp.getUserInfo().setHead_big_pic(mItemList.get(0).getFile_url());
						mToast.showToast("修改成功");
						finish();
					} else {
						mToast.showToast("修改失败");
					}
					break;
				}
			}
		}
	}
}
