package com.brarotec.shortvideo.recorder;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.brarotec.file.UpFileItem;
import com.brarotec.file.UpFileLoader;
import com.brarotec.zone.ZoneItem;
import com.brarotec.zone.ZonePackage;

import java.io.File;
import java.util.ArrayList;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;
import org.brarotec.logic.FileLogic;
import org.brarotec.logic.PictureLogic;

/**
 * Builds the cover frame and uploads the cover and the video. It then publishes the post over the
 * TCP connection and acts on the reply broadcast.
 */
public class ReleaseVideoLogic {

	private ReleaseVideoActivity mActivity;

	private ReleaseVideoReceiver mReceiver;

	private MyApplication mApp;

	private FileLogic mFileLogic;
	private PictureLogic mPictureLogic;

	private Bitmap mBitmap;

	private ArrayList<UpFileItem> mItemList;

	private UpFileLoader mUpFileLoader;

	private final String video_path;

	private long duration;
	private long timeUs;

	private int index=1;

	private LcptToast mToast;

	private ZoneItem item;

	private ZonePackage mPackage;

	public ReleaseVideoLogic(ReleaseVideoActivity mActivity,
			UpFileLoader.OnLoaderListener mLoaderListener) {
		this.mActivity = mActivity;
		item=new ZoneItem();
		mApp = (MyApplication) mActivity.getApplication();
		mFileLogic = FileLogic.getInstance();
		mPictureLogic = PictureLogic.getInstance();
		mItemList = new ArrayList<UpFileItem>();
		mUpFileLoader = new UpFileLoader(mLoaderListener);
		video_path = mActivity.getIntent().getStringExtra(
				"ShortVideoPath");
		mToast=LcptToast.getToast(mActivity);
		mPackage=ZonePackage.getInstance();
	}

	protected void onRegisterReceiver() {
		mReceiver = new ReleaseVideoReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("org.brarotec.data.receiver");
		mFilter.addAction("org.brarotec.data.invite");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, mFilter);
		}
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {
		onRegisterReceiver();
		duration = mPictureLogic.getMediaDuration(video_path);
		// timeUs is one eighth of duration, in duration's units; times 1000 it becomes the frame
		// time passed to getMediaBitmap. Duration 40000 with index 1 gives 5000 * 1000 = 5000000.
		timeUs=duration/8;
		mBitmap = mPictureLogic.getMediaBitmap(video_path, index*timeUs * 1000L);
		if (mBitmap != null) {
			mActivity.onSetImageBitmap(mBitmap);
		}
	}

	protected void onGotCover() {
		Intent intent = new Intent(mActivity, CoverSelectActivity.class);
		intent.putExtra("ShortVideoPath", video_path);
		intent.putExtra("ShortVideoindex", index);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == 10002) {
			// A missing extra gives index 0, the frame at time 0.
			index = data.getIntExtra("ShortVideoindex", 0);
			if (mBitmap != null) {
				// The view lets go of the old bitmap before it is recycled, so it never draws a
				// recycled bitmap.
				mActivity.onSetImageBitmap(null);
				mBitmap.recycle();
				mBitmap = null;
			}
			mBitmap = mPictureLogic.getMediaBitmap(video_path, index*timeUs * 1000L);
			if (mBitmap != null) {
				mActivity.onSetImageBitmap(mBitmap);
			}
		}
	}

	protected void onSendVideo(String desc) {
		// With no cover bitmap, sending does nothing.
		if(mBitmap!=null){
		if (TextUtils.isEmpty(desc)) {
			mToast.showToast("请添加视频描述");
		} else {
			mActivity.onShowProgressDialog();
			// Cleared so a retry after a failed upload does not add duplicate items.
			mItemList.clear();
			String name = mFileLogic.getFileName(mApp.getSystermTime());
			File pic_path = mFileLogic.onWriteFile(FileLogic.PIC_FILE, name,100, mBitmap);
			String image_url = mApp.getUserInfo().getUser_id()
					+ "/image/";
			UpFileItem mImageItem = new UpFileItem();
			mImageItem.setFile_path(pic_path.getPath());
			mImageItem.setUpload_name(image_url + name + ".jpg");
			// The cover must be item 0 and the video item 1; onSuccess reads the URLs by these
			// positions.
			mItemList.add(mImageItem);

			String video_url = mApp.getUserInfo().getUser_id()
					+ "/video/";
			UpFileItem mVideoItem = new UpFileItem();
			mVideoItem.setFile_path(video_path);
			name = mFileLogic.getFileName(mApp.getSystermTime()) + ".mp4";
			mVideoItem.setUpload_name(video_url + name);
			mItemList.add(mVideoItem);
			mUpFileLoader.onUpFileLoader(mApp, mItemList);
		}
		}
	}

	protected void onSuccess(String desc){
		item.setContent(desc);
		item.setVurl(mItemList.get(1).getFile_url());
		item.setVcoverpic(mItemList.get(0).getFile_url());
		item.setVsec((int)(duration/1000));
		byte[] data=mPackage.onCreateUserZone(item);
		// The reply arrives as a type 204 broadcast and is handled by onRevCreateUserZone.
		mApp.getLoginTcpManager().addSendData(false, data);
		
	}

	protected void onFailure(){
		mActivity.onCancelProgressDialog();
		mToast.showToast("上传失败");
	}
	
	protected void onRevCreateUserZone(String data){
		// A reply that arrives before this screen's upload succeeded finds no vurl and is ignored.
		if(!TextUtils.isEmpty(item.getVurl())){
			int result=mPackage.getJsonResult(data);
			// Results below 20000 count as success; the item, now carrying the server id, goes
			// back to the caller under code 10012.
			if(result<20000){
				int id=mPackage.getId(data);
				item.setId(id);
				item.setCtime(mApp.getSystermTime());
				Intent intent=new Intent();
				intent.putExtra("ZoneItem", item);
				mActivity.setResult(10012, intent);
				mActivity.finish();
				mToast.showToast("发布成功");
			}else{
				mActivity.onCancelProgressDialog();
				mToast.showToast("发布失败");
			}
		}
		
	}
	
	protected void onRevInvite() {
		mActivity.finish();
	}

	protected void onDestroy() {
		onUnRegisterReceiver();
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
