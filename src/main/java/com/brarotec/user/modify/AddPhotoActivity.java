/*
 * Uploads a cropped photo pair to the user's album. The flow has three steps that share mItemList.
 * First, onCropPath turns the big and small crop files into two upload items and starts
 * UpFileLoader. Next, SetHeadListener.onSuccess packs the two file URLs into a command 112 packet
 * and queues it on the login TCP connection. Last, SetHeadReceiver waits for the type 112
 * broadcast reply, records the new picture in the album data and closes the screen. The receiver
 * is registered in onCreate and unregistered in onDestroy, so it only listens while the activity
 * exists.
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
import org.brarotec.data.AlbumItem;
import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptLog;
import org.brarotec.log.LcptToast;
import org.brarotec.logic.FileLogic;

public class AddPhotoActivity extends CropActivity {

	/**
	 * Order matters: index 0 holds the big image and index 1 the small one, and both the listener
	 * and the receiver read the items by these fixed indexes.
	 */
	private ArrayList<UpFileItem> mItemList;
	private UpFileLoader mUpFileLoader;
	private ModifyPackage mPackage;
	private MyApplication mApp;
	private FileLogic mFileLogic;
	private SetHeadReceiver mReceiver;
	private SetHeadListener listener;
	private LcptToast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (MyApplication) getApplication();
		listener = new SetHeadListener();
		mUpFileLoader = new UpFileLoader(listener);
		mFileLogic = FileLogic.getInstance();
		mItemList = new ArrayList<UpFileItem>();
		mPackage = ModifyPackage.getInstance();
		mToast = LcptToast.getToast(AddPhotoActivity.this);
		onRegisterReceiver();
	}

	@Override
	protected void onDestroy() {
		onUnRegisterReceiver();
		super.onDestroy();
	}

	/**
	 * 注册接收者
	 */
	protected void onRegisterReceiver() {
		mReceiver = new SetHeadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		// On API 33 (TIRAMISU) and later the receiver is registered as not exported, so only
		// broadcasts sent from inside the app reach it; older versions use the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	/**
	 * 解除注册接收者
	 */
	protected void onUnRegisterReceiver() {
		// Must receive the same instance that onRegisterReceiver created in onCreate.
		unregisterReceiver(mReceiver);
	}

	class SetHeadReceiver extends BroadcastReceiver {
		public SetHeadReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("org.brarotec.data.receiver".equals(action)) {
				// A missing type extra reads as 0, which matches no case, so the broadcast is
				// ignored.
				int type = intent.getIntExtra("org.brarotec.data.type", 0);
				switch (type) {
				// reply to the album photo upload request
				case 112:
					String json = intent.getStringExtra("org.brarotec.data.data");
					// The dialog is closed before the result is checked, so it goes away on both
					// success and failure.
					onCancelProgressDialog();
					int result = mPackage.getJsonResult(json);
					// results below 20000 mean success
					if (result < 20000) {
						int pic_id = mPackage.getJsonPic_id(json);
						mApp.getUserInfo().getAlbumData().addAlbumList(pic_id);
						AlbumItem item = mApp.getUserInfo().getAlbumData()
								.getAlbumMap(pic_id);
						// The big URL comes from index 0 and the small URL from index 1, matching
						// the order in which onCropPath added the items.
						item.setBig_pic(mItemList.get(0).getFile_url());
						item.setSmall_pic(mItemList.get(1).getFile_url());
						// If this picture is the only album entry after the add, it is also marked
						// as the cover.
						if (mApp.getUserInfo().getAlbumData().getAlbumListSize() == 1) {
							item.setIs_cover(1);
						}
						mToast.showToast("上传成功");
						finish();
					} else {
						mToast.showToast("上传失败");
					}
					break;
				}
			}
		}
	}

	class SetHeadListener implements UpFileLoader.OnLoaderListener {

		@Override
		public void onSuccess() {
			// With fewer than two items no packet is queued. The small URL is passed first because
			// onUploadUserPhotos takes (small_pic, big_pic).
			if (mItemList.size() >= 2) {
				byte[] data = mPackage.onUploadUserPhotos(
						mItemList.get(1).getFile_url(), mItemList.get(0).getFile_url());
				mApp.getLoginTcpManager().addSendData(false, data);
			}
		}

		@Override
		public void onFailure() {
			mToast.showToast("上传失败");
			onCancelProgressDialog();
		}

	}

	@Override
	public void onCropPath(String b_path, String s_path) {
		LcptLog.showErrorLog("","getUser_id:"+mApp.getUserInfo().getUser_id());
		// Each upload name has the form "<user_id>/image/<name>.jpg", with name taken from
		// getFileName of the system time; for user 42 that is "42/image/<name>.jpg".
		String path = mApp.getUserInfo().getUser_id() + "/image/";
		UpFileItem mItem;
		// Clearing first means a new crop replaces the previous pair instead of adding to it.
		mItemList.clear();
		mItem = new UpFileItem();
		mItem.setFile_path(b_path);
		path += mFileLogic.getFileName(mApp.getSystermTime()) + ".jpg";
		mItem.setUpload_name(path);
		mItemList.add(mItem);
		mItem = new UpFileItem();
		mItem.setFile_path(s_path);
		// path already has the first file name appended, so it is rebuilt from the user folder
		// before the second name is added.
		path = mApp.getUserInfo().getUser_id() + "/image/";
		path += mFileLogic.getFileName(mApp.getSystermTime()) + ".jpg";
		mItem.setUpload_name(path);
		mItemList.add(mItem);
		mUpFileLoader.onUpFileLoader(mApp, mItemList);
	}

}
