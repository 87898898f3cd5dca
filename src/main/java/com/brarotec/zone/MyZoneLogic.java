/*
 * Keeps the zone screen's data and talks to the server: requests go out as byte packets through
 * the application's login TCP manager, and replies come back as JSON to the onRev methods. The
 * replies arrive through a MyZoneReceiver registered in onInitData and unregistered from the
 * activity's onDestroy. ZoneData holds the parsed entries, and mZoneList is the copy of ids the
 * adapter reads, kept in step on each list reply and on each create, delete or update result. The
 * class also starts the viewer, detail, capture and upload screens, and routes their results in
 * onActivityResult.
 */
package com.brarotec.zone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.brarotec.anchor.AnchorItem;
import com.brarotec.anchor.info.AnchorShowBigActivity;
import com.brarotec.pic.select.PicSelectActivity;
import com.brarotec.shortvideo.recorder.PreviewVideoActivity;
import com.brarotec.shortvideo.recorder.RecorderVideoActivity;
import com.brarotec.user.UserInfoPackage;
import com.brarotec.zone.create.ZoneCreateActivity;
import com.brarotec.zone.info.ZoneInfoActivity;

import java.util.ArrayList;

import org.brarotec.data.AlbumData;
import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;
import org.brarotec.logic.BitmapLogic;
import org.brarotec.logic.FileLogic;

public class MyZoneLogic {

	private MyZoneActivity mActivity;
	private ZoneData mZoneData;
	private ArrayList<Integer> mZoneList;
	private MyApplication mApp;
	private ZonePackage mPackage;
	private MyZoneReceiver mReceiver;
	private LcptToast mToast;

	public MyZoneLogic(MyZoneActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (MyApplication) mActivity.getApplication();
		mZoneData = new ZoneData();
		mZoneList = new ArrayList<Integer>();
		mPackage = ZonePackage.getInstance();
		mToast = LcptToast.getToast(mActivity);
	}

	protected ZoneData getZoneData() {
		return mZoneData;
	}

	protected ArrayList<Integer> getZoneList() {
		return mZoneList;
	}

	protected AlbumData getAlbumData() {
		return mApp.getUserInfo().getAlbumData();
	}

	/**
	 * Android 13 and later requires a receiver-export flag, so there the receiver is marked not
	 * exported; older versions use the two-argument overload.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new MyZoneReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		// Android's unregisterReceiver throws IllegalArgumentException if the receiver is not
		// registered, so this relies on onInitData having run.
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {
		onRegisterReceiver();
		// Asks for the first page: offset 0, 20 entries.
		byte[] data = mPackage.onGetUserZoneInfoList(mApp.getUserInfo().getUser_id(), 0, 20);
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	protected void onFootLoading() {
		// The offset is the number of zones already loaded, so the reply appends the next page.
		byte[] data = mPackage.onGetUserZoneInfoList(mApp.getUserInfo().getUser_id(), mZoneData.getZoneListSize(), 20);
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	protected void onRevGetUserPhotosList(String json) {
		UserInfoPackage.getIntent(mApp).onRevGetUserPhotosList(json, mApp.getUserInfo().getUser_id(),
				mApp.getUserInfo().getAlbumData());
		// The album reply is parsed into the user's album data, then the header is refreshed with
		// true.
		mActivity.onNotifyPhotoSetChanged(true);
	}

	/**
	 * A tag that does not parse as a number is caught and opens nothing, and a negative value is
	 * ignored too; "3" sets the album index to 3 before the viewer opens.
	 */
	protected void onGotPicInfo(String tag) {
		int mIndex = -1;
		try {
			mIndex = Integer.valueOf(tag);
			if (mIndex >= 0) {
				mApp.getUserInfo().getAlbumData().setIndex(mIndex);
				Intent intent = new Intent(mActivity, AnchorShowBigActivity.class);
				intent.putExtra("picData", mApp.getUserInfo().getAlbumData());
				mActivity.startActivityForResult(intent, 1);
			}
		} catch (NumberFormatException e) {

		}

	}

	protected void onStartShowBig(int index, ZoneItem item) {
		Intent intent = new Intent(mActivity, AnchorShowBigActivity.class);
		// The index is set before the album data goes into the intent, so the viewer opens on the
		// tapped picture.
		item.getAlbumData().setIndex(index);
		intent.putExtra("picData", item.getAlbumData());
		mActivity.startActivity(intent);
	}

	protected void onGotZoneInfo(ZoneItem item) {
		Intent intent = new Intent(mActivity, ZoneInfoActivity.class);
		intent.putExtra("ZoneItem", item);
		// The entries belong to the current user, so the detail screen's AnchorItem is built from
		// that user's profile.
		AnchorItem mAnchorItem = new AnchorItem();
		mAnchorItem.setHspic(mApp.getUserInfo().getHead_small_pic());
		mAnchorItem.setUser_name(mApp.getUserInfo().getNick_name());
		mAnchorItem.setUser_id(mApp.getUserInfo().getUser_id());
		mAnchorItem.setUsex(mApp.getUserInfo().getUser_sex());
		intent.putExtra("anchor_item", mAnchorItem);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onGotPayVideo(ZoneItem item) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(item.getVurl());
		// Hands the video URL to any app that can show video/mp4.
		intent.setDataAndType(uri, "video/mp4");
		mActivity.startActivity(intent);
	}

	protected void onRevGetUserZoneInfoList(String json) {
		int[] results = mPackage.onRevGetUserZoneInfoList(json, mApp.getUserInfo().getUser_id(), mZoneData);
		// Replies for another user id are ignored. Otherwise mZoneList is rebuilt from ZoneData in
		// full, so paged replies show up only because ZoneData keeps the earlier entries.
		if (results[0] == mApp.getUserInfo().getUser_id()) {
			mZoneList.clear();
			mZoneList.addAll(mZoneData.getZoneList());
			mActivity.onNotifyDataSetChanged();
			mActivity.onRefreshComplete();
			// Paging stays on unless the reply's second result is exactly 1.
			mActivity.onSetFooterLock(results[1] == 1 ? false : true);
		}
	}

	protected void onShootVideo() {
		Intent intent = new Intent(mActivity, RecorderVideoActivity.class);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onUploadVideo() {
		// Request code 20005 must match the first check in onActivityResult.
		BitmapLogic.getIntent().onGotTakeVideo(mActivity, 20005);
	}

	protected void onGotPhoto() {
		Intent intent = new Intent(mActivity, PicSelectActivity.class);
		// At most 9 pictures can be chosen, which matches the nine cells of the adapter's grid.
		intent.putExtra("Key_MaxNum", 9);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onGotTake() {
		BitmapLogic.getIntent().onGotTakePhoto(mActivity, 20001);
	}

	/**
	 * Checks run in a fixed order and each matching branch returns. The checks go: request 20005,
	 * then result codes 10012 and 10013, then request 20001, then results 10011 and 10010. So a
	 * camera result carrying one of the earlier result codes takes that branch instead of the
	 * camera branch.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 20005) {// 上传视频
			if (data != null) {
				Uri mUri = data.getData();
				String path = FileLogic.getInstance().getFileVideoPath(mActivity, mUri);
				if (!TextUtils.isEmpty(path)) {
					long size = FileLogic.getInstance().getFileOrFilesSize(path);
					// The limit is 20 * 1024 * 1024 = 20971520 bytes; a file of that size or
					// larger gets the toast instead of the preview.
					if (size < 20 * 1024 * 1024L) {
						Intent intent = new Intent(mActivity, PreviewVideoActivity.class);
						intent.putExtra("ShortVideoPath", path);
						mActivity.startActivityForResult(intent, 1);
					} else {
						mToast.showToast("视频文件不能大于20M");
					}
				}
			}
			return;
		}
		if (resultCode == 10012) {// 新建日志成功之后的数据更新
			if (data != null) {
				ZoneItem item = data.getParcelableExtra("ZoneItem");
				if (item != null) {
					// The new id is inserted at index 0 in both lists, so the entry appears
					// directly under the header.
					mZoneData.addZoneList(0, item.getId());
					mZoneData.putZoneMap(item);
					mZoneList.add(0, item.getId());
					mActivity.onNotifyDataSetChanged();
				}
			}
			return;
		}

		if (resultCode == 10013) {// 预览上传照片
			if (data != null) {
				ArrayList<String> list = data.getStringArrayListExtra("pic_path_list");
				if (list != null && list.size() > 0) {
					Intent intent = new Intent(mActivity, ZoneCreateActivity.class);
					intent.putExtra("pic_path_list", list);
					mActivity.startActivityForResult(intent, 1);
				}
			}
			return;
		}

		if (requestCode == 20001) {// 相机照片
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<String> list = new ArrayList<String>();
				list.add(FileLogic.PIC_FILE_TEMP);
				Intent intent = new Intent(mActivity, ZoneCreateActivity.class);
				intent.putExtra("pic_path_list", list);
				intent.putExtra("pic_is_photo", true);
				mActivity.startActivityForResult(intent, 1);
			}
			return;
		}

		if (resultCode == 10011) {// 删除日记
			if (data != null) {
				ZoneItem item = data.getParcelableExtra("ZoneItem");
				mZoneData.removeZoneList(item.getId());
				// Casting to Integer calls remove(Object), which removes the id by value instead
				// of treating it as a list index.
				mZoneList.remove((Integer) item.getId());
				mActivity.onNotifyDataSetChanged();
			}
			return;
		}

		if (resultCode == 10010) {// 更新日记
			if (data != null) {
				ZoneItem item = data.getParcelableExtra("ZoneItem");
				// Replaces the stored item for its id; the order of the list is unchanged.
				mZoneData.putZoneMap(item);
				mActivity.onNotifyDataSetChanged();
			}
			return;
		}
	}

	protected void onThumbs(int zone_id,int type) {
		byte[] data = ZonePackage.getInstance().onThumbsUpDownZone(zone_id, type);
		mApp.getLoginTcpManager().addSendData(true, data);
	}

}
