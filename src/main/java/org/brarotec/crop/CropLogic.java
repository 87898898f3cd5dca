/*
 * Reads the image path and crop ratio from the launching intent. On confirm it renders the view's
 * crop on a worker thread, writes it and a 250-pixel-wide thumbnail as files, and posts both paths
 * back to the activity on the handler's thread. isCropBitmap marks a crop in flight, so a dialog
 * cancel is ignored until it finishes.
 */
package org.brarotec.crop;

import android.graphics.Bitmap;
import android.os.Handler;

import com.brarotec.R;

import java.io.File;

import org.brarotec.data.MyApplication;
import org.brarotec.logic.FileLogic;
import org.brarotec.logic.PictureLogic;

public class CropLogic {

	private CropActivity mActivity;

	private Handler mHandler;

	private MyApplication mApp;

	private FileLogic mFileLogic;

	private final String path;

	private final float scale;

	private boolean isCropBitmap;

	public CropLogic(CropActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (MyApplication) mActivity.getApplication();
		mFileLogic = FileLogic.getInstance();
		this.path = mActivity.getIntent().getStringExtra("image-path");
		// A missing ratio falls back to 1, which gives a square crop box in CropView.
		this.scale = mActivity.getIntent().getFloatExtra("image-scale", 1f);
		// The Handler binds to the looper of the thread that builds this object, the main thread
		// when built from the activity's onCreate, so posted results run there.
		mHandler = new Handler();
	}

	protected String getPath() {
		return path;
	}

	protected float getScale() {
		return scale;
	}

	protected void onCropBitmap(final CropView mCropView) {
		isCropBitmap = true;
		mActivity.onShowProgressDialog(R.string.audir_processing);
		new Thread() {
			public void run() {
				final Bitmap mBitmap = mCropView.onGetCropBitmap();
				// No picture was loaded, so there is nothing to crop or write.
				if (mBitmap == null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							isCropBitmap = false;
							mActivity.onCancelProgressDialog();
						}
					});
					return;
				}
				final File bFile = mFileLogic.onWriteFile(FileLogic.PIC_FILE, mFileLogic.getFileName(mApp.getSystermTime()), 100, mBitmap);
				// 缩略图宽度缩放到250
				float scale = 250f / mBitmap.getWidth();
				final Bitmap bitmap = PictureLogic.getInstance().zoomSampleBitmap(mBitmap, scale);
				final File sFile = mFileLogic.onWriteFile(FileLogic.PIC_FILE, mFileLogic.getFileName(mApp.getSystermTime()), 100, bitmap);
				// Both bitmaps are recycled once written, and only the File paths leave the
				// thread.
				mBitmap.recycle();
				bitmap.recycle();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						isCropBitmap = false;
						mActivity.onCropPath(bFile.getPath(), sFile.getPath());
					}
				});
			}
		}.start();
	}

	protected void cancelDialog() {
		if (!isCropBitmap) {
			mActivity.onCancelProgressDialog();
		}
	}

}
