/*
 * Keeps the draft post, made of text and an album of small/big picture path pairs, and drives
 * publishing for ZoneCreateActivity. Pictures come in from the launching intent, the picker, the
 * camera or the delete gallery, and each one is stored in the album map under an integer key, with
 * the keys listed in order in the album list. Publishing either sends the post right away or first
 * uploads each picture as two files; once the upload succeeds, the local paths are swapped for the
 * returned URLs and the post is sent. The server reply arrives by broadcast through
 * ZoneCreateReceiver, so onRegisterReceiver must run before a post is sent, and
 * onUnRegisterReceiver must run when the screen goes away.
 */
package com.brarotec.zone.create;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.brarotec.file.UpFileItem;
import com.brarotec.file.UpFileLoader;
import com.brarotec.pic.select.PicSelectActivity;
import com.brarotec.zone.ZoneItem;
import com.brarotec.zone.ZonePackage;

import java.util.ArrayList;

import org.brarotec.data.AlbumData;
import org.brarotec.data.AlbumItem;
import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;
import org.brarotec.logic.BitmapLogic;
import org.brarotec.logic.FileLogic;

public class ZoneCreateLogic {

	private MyApplication mApp;
	private ZoneCreateActivity mActivity;
	private ZoneCreateReceiver mReceiver;
	private FileLogic mFileLogic;
	private ZonePackage mPackage;
	private ZoneItem mZoneItem;
	private UpFileLoader mUpFileLoader;
	private LcptToast mToast;
	private ArrayList<UpFileItem> mItemList;

	public ZoneCreateLogic(ZoneCreateActivity activity, UpFileLoader.OnLoaderListener listener) {
		mActivity = activity;
		mApp = (MyApplication) activity.getApplication();
		mZoneItem = new ZoneItem();
		mFileLogic = FileLogic.getInstance();
		mItemList = new ArrayList<UpFileItem>();
		mUpFileLoader = new UpFileLoader(listener);
		mPackage = ZonePackage.getInstance();
		mToast = LcptToast.getToast(activity);

		ArrayList<String> list = activity.getIntent().getStringArrayListExtra(
				"pic_path_list");
		boolean is_photo = activity.getIntent().getBooleanExtra("pic_is_photo",
				false);
		// Pictures passed in at launch replace any album entries. The loop index is used as the
		// album key, so a path that fails to convert leaves its key unlisted and does not shift
		// the later ones.
		if (list != null && list.size() > 0) {
			mZoneItem.getAlbumData().clearAlbumList();
			for (int i = 0; i < list.size(); i++) {
				String[] s;
				// pic_is_photo picks which FileLogic conversion builds the pair; in both cases
				// s[0] is stored as the small picture and s[1] as the big one.
				if (is_photo) {
					s = mFileLogic.getPathTaskBitmap(list.get(i));
				} else {
					s = mFileLogic.onBitmapToFile(list.get(i));
				}
				if (s != null && s.length >= 2) {
					AlbumItem item = mZoneItem.getAlbumData().getAlbumMap(i);
					item.setSmall_pic(s[0]);
					item.setBig_pic(s[1]);
					mZoneItem.getAlbumData().addAlbumList(i);
				}
			}
		}

	}

	protected ZoneItem getZoneItem() {
		return mZoneItem;
	}

	// 注册广播
	protected void onRegisterReceiver() {
		mReceiver = new ZoneCreateReceiver(this);
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("org.brarotec.data.receiver");
		// From API 33 the receiver is registered as not exported, so only broadcasts sent from
		// inside the app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, mIntentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, mIntentFilter);
		}
	}

	// 注销广播
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onCreate(String content) {
		mZoneItem.setContent(content);
		// The request is sent over the login TCP connection, and the reply comes back as a type
		// 204 broadcast that onRevCreateUserZone handles.
		byte[] data = mPackage.onCreateUserZone(mZoneItem);
		mApp.getLoginTcpManager().addSendData(true, data);
	}

	protected void onUpFileLoader(String content) {
		if (TextUtils.isEmpty(content)) {
			mToast.showToast("动态内容不能为空");
			return;
		} else if (mZoneItem.getAlbumData().getAlbumListSize() > 0) {
			mActivity.onShowProgressDialog();
			mItemList.clear();
			for (int i = 0; i < mZoneItem.getAlbumData().getAlbumListSize(); i++) {
				int index = mZoneItem.getAlbumData().getAlbumListItem(i);
				AlbumItem item = mZoneItem.getAlbumData().getAlbumMap(index);
				// 照片的保存路径
				String path = mApp.getUserInfo().getUser_id() + "/image/";
				// 小图照片的名字
				String name = mFileLogic.getFileName(mApp.getSystermTime());
				// 小图照片的上传对象
				UpFileItem mItem1 = new UpFileItem();
				mItem1.setFile_path(item.getSmall_pic());
				// Both files of a picture are uploaded under user_id/image/ with a .jpg suffix.
				mItem1.setUpload_name(path + name + ".jpg");
				mItemList.add(mItem1);
				// 大图照片的名字
				String name2 = mFileLogic.getFileName(mApp.getSystermTime());
				// 大图照片的上传对象
				UpFileItem mItem2 = new UpFileItem();
				mItem2.setFile_path(item.getBig_pic());
				mItem2.setUpload_name(path + name2 + ".jpg");
				mItemList.add(mItem2);
			}
			// 进行上传文件
			mUpFileLoader.onUpFileLoader(mApp, mItemList);
		} else {
			// With no pictures the post is sent at once, and no upload callback follows.
			mActivity.onShowProgressDialog();
			onCreate(content);
		}

	}

	/**
	 * Relies on the small-then-big order built in onUpFileLoader: item i belongs to album position
	 * i / 2, so items 4 and 5 map to the third picture. Each item's local path is compared with
	 * that picture's small and big paths to decide which one takes the uploaded URL, and items
	 * past the current album size are skipped.
	 */
	protected void onSuccess(String content) {
		for (int i = 0; i < mItemList.size(); i++) {
			if (i / 2 < mZoneItem.getAlbumData().getAlbumListSize()) {
				UpFileItem mItem = mItemList.get(i);
				int index = mZoneItem.getAlbumData().getAlbumListItem(i / 2);
				AlbumItem item = mZoneItem.getAlbumData().getAlbumMap(index);
				if (item.getSmall_pic().equals(mItem.getFile_path())) {
					item.setSmall_pic(mItem.getFile_url());
				} else if (item.getBig_pic().equals(mItem.getFile_path())) {
					item.setBig_pic(mItem.getFile_url());
				}
			}
		}
		onCreate(content);
	}

	protected void onGotPhoto() {
		Intent in = new Intent(mActivity, PicSelectActivity.class);
		// The picker is limited to what is left of 9 pictures; with 4 already chosen, it allows at
		// most 5 more.
		in.putExtra("Key_MaxNum",
				9 - mZoneItem.getAlbumData().getAlbumListSize());
		mActivity.startActivityForResult(in, 1);
	}

	protected void onGotTake() {
		BitmapLogic.getIntent().onGotTakePhoto(mActivity, 20001);
	}

	/**
	 * Returns one more than the largest listed key, or 0 when the list is empty, so new pictures
	 * never reuse a listed key even after deletions leave gaps; for example, keys [0, 3] give 4.
	 */
	private int getNextAlbumKey() {
		int next = 0;
		for (int i = 0; i < mZoneItem.getAlbumData().getAlbumListSize(); i++) {
			next = Math.max(next, mZoneItem.getAlbumData().getAlbumListItem(i) + 1);
		}
		return next;
	}

	/**
	 * A position below the album size opens the delete gallery at that picture. Any larger
	 * position opens the add-picture menu.
	 */
	protected void onItemClick(int position) {
		if (position < mZoneItem.getAlbumData().getAlbumListSize()) {
			mZoneItem.getAlbumData().setIndex(position);
			Intent in = new Intent(mActivity, ShowPicAcrivity.class);
			in.putExtra("picData", mZoneItem.getAlbumData());
			mActivity.startActivityForResult(in, 1);
		} else {
			mActivity.showMenu();
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 10014 && data != null) {
			// 清空所有信息，重新保存图片信息
			AlbumData mAlbumData = data.getParcelableExtra("picData");
			// The album returned by the delete gallery replaces the local list completely and
			// keeps the keys that the gallery used.
			mZoneItem.getAlbumData().clearAlbumList();
			for (int i = 0; i < mAlbumData.getAlbumListSize(); i++) {
				int index = mAlbumData.getAlbumListItem(i);
				AlbumItem item = mAlbumData.getAlbumMap(index);
				mZoneItem.getAlbumData().addAlbumList(index);
				mZoneItem.getAlbumData().putAlbumMap(item);
			}
			mActivity.onNotifyDataSetChanged();
		} else if (resultCode == 10013 && data != null) {
			ArrayList<String> list = data.getStringArrayListExtra("pic_path_list");
			if (list != null && list.size() > 0) {
				// Picked pictures are appended with keys that follow the highest existing one; for
				// example, keys [0, 1, 2] plus two picks get keys 3 and 4.
				int size = getNextAlbumKey();
				for (int i = 0; i < list.size(); i++) {
					String[] s = mFileLogic.onBitmapToFile(list.get(i));
					if (s != null && s.length >= 2) {
						AlbumItem item = mZoneItem.getAlbumData().getAlbumMap(
								size + i);
						item.setSmall_pic(s[0]);
						item.setBig_pic(s[1]);
						mZoneItem.getAlbumData().addAlbumList(size + i);
					}
				}
				mActivity.onNotifyDataSetChanged();
			}
		} else if (requestCode == 20001
				&& resultCode == Activity.RESULT_OK) {
			// A camera result is read from the shared temporary picture file and added under the
			// next free key.
			String[] s = mFileLogic
					.getPathTaskBitmap(FileLogic.PIC_FILE_TEMP);
			if (s != null && s.length >= 2) {
				int size = getNextAlbumKey();
				AlbumItem item = mZoneItem.getAlbumData().getAlbumMap(size);
				item.setSmall_pic(s[0]);
				item.setBig_pic(s[1]);
				mZoneItem.getAlbumData().addAlbumList(size);
				mActivity.onNotifyDataSetChanged();
			}
		}
	}

	protected void onRevCreateUserZone(String result) {
		// Any result below 20000 counts as success: the post gets its server id and the local time
		// and goes back to the caller with code 10012. On any other result the dialog closes and
		// the draft stays.
		if (mPackage.getJsonResult(result) < 20000) {
			int zone_id = mPackage.getId(result);
			mZoneItem.setId(zone_id);
			mZoneItem.setCtime(mApp.getSystermTime());

			Intent intent = new Intent();
			intent.putExtra("ZoneItem", mZoneItem);
			mActivity.setResult(10012, intent);
			mActivity.finish();
			mToast.showToast("发布成功");
		} else {
			mActivity.onCancelProgressDialog();
			mToast.showToast("发布失败");
		}

	}

}
