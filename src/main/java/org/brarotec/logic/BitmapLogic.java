/*
 * Lazily created singleton that launches system activities to choose an image, capture a photo
 * into a fixed temp file, or choose a video. Each result returns to the given activity's
 * onActivityResult under the supplied requestCode.
 */
package org.brarotec.logic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public class BitmapLogic {

	private static volatile BitmapLogic mLogic;

	private BitmapLogic() {
	}

	public static synchronized BitmapLogic getIntent() {
		if (mLogic == null) {
			mLogic = new BitmapLogic();
		}
		return mLogic;
	}

	public void onGotTakePicture(Activity mActivity, int requestCode) {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			mActivity.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			mActivity.startActivityForResult(intent, requestCode);
		}
	}

	public String onGotTakePhoto(Activity mActivity, int requestCode) {
		String path = null;
		try {
			File mFile = new File(FileLogic.PIC_FILE);
			if (!mFile.exists()) {
				mFile.mkdirs();
			}

			File file = new File(FileLogic.PIC_FILE_TEMP);
			if (!file.exists()) {
				file.createNewFile();
			}
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			mActivity.startActivityForResult(intent, requestCode);
			// Only the bare file name is returned, not the full path; null means creating the file
			// threw an IOException.
			path = file.getName();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return path;
	}

	public void onGotTakeVideo(Activity mActivity, int requestCode) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("video/*");
		mActivity.startActivityForResult(intent, requestCode);
	}
}
