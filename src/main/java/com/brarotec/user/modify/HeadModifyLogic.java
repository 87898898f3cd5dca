/*
 * Starts the camera or album picker for a new head picture. When the result comes back, it opens
 * SetHeadActivity with the image path using request code 20003. It also pushes the stored small
 * head picture to the activity for display.
 */
package com.brarotec.user.modify;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.brarotec.data.MyApplication;
import org.brarotec.logic.BitmapLogic;
import org.brarotec.logic.FileLogic;

public class HeadModifyLogic {

	private HeadModifyActivity mActivity;
	private MyApplication mApp;
	
	
	public HeadModifyLogic(HeadModifyActivity mActivity) {
		super();
		this.mActivity = mActivity;
		mApp = (MyApplication) mActivity.getApplication();
	}
	
	protected void onSetData() {
		mActivity.onShowHeadPic(mApp.getUserInfo().getHead_small_pic());
	}
	
	protected void onGotPhoto(){
		// Request code 20001 must match the camera branch in onActivityResult.
		BitmapLogic.getIntent().onGotTakePhoto(mActivity, 20001);
	}
	
	protected void onGotAlbum(){
		// Request code 20002 must match the album branch in onActivityResult.
		BitmapLogic.getIntent().onGotTakePicture(mActivity, 20002);
	}
	
	// 20002: picked from album, 20001: taken with camera; both continue to SetHeadActivity (20003)
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For the album, resultCode is not checked; only a non-null data intent continues, and its
		// URI is turned into a file path.
		if(requestCode==20002){
			if(data!=null){
				Uri uri = data.getData();
				String head_pic = FileLogic.getInstance().getFilePath(mApp, uri);
				Intent intent=new Intent(mActivity,SetHeadActivity.class);
				intent.putExtra("image-path", head_pic);
				mActivity.startActivityForResult(intent, 20003);
			}
		}else if(requestCode==20001){
			// The camera returns no data, so RESULT_OK is required and the image is read from the
			// fixed temporary file FileLogic.PIC_FILE_TEMP.
			if (resultCode == Activity.RESULT_OK) {
				Intent intent=new Intent(mActivity,SetHeadActivity.class);
				intent.putExtra("image-path", FileLogic.PIC_FILE_TEMP);
				mActivity.startActivityForResult(intent, 20003);
			}
		}
		
	}

}
